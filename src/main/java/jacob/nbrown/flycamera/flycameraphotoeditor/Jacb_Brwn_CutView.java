/*
 * A drawing view that erases the freehand strokes a user drags over a bitmap, leaving transparent
 * holes where the finger passed. onTouchEvent turns each gesture into a Path through touch_start,
 * touch_move and touch_up, and records the stroke width that was current when the gesture began.
 * onDraw paints the bitmap and then replays every recorded path with a CLEAR paint. doUndo and
 * doRedo move the most recent path and its width between the live lists and the undone lists. A
 * vertical offset (diff) lets the erased line sit above the finger, and an outline circle marks
 * where erasing happens.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class Jacb_Brwn_CutView extends View {

    /**
     * Evaluates to 255, the largest value of an 8-bit channel.
     */
    final int MAX_INTENSITY = (int) Math.pow(2, 8) - 1;
    Context mcontext;
    /**
     * Vertical distance in pixels between the finger and the point that is erased; touch
     * coordinates have it subtracted from y before they reach the path.
     */
    float diff = 0;
    boolean isTouchStart = false;
    private Path mPath;
    private Paint mBitmapPaint;
    private Paint mPaint;
    private Paint cPaint;
    /**
     * paths and strokeval are parallel lists: entry i of strokeval is the width used to draw entry
     * i of paths, so both lists must always be pushed and popped together.
     */
    private ArrayList<Path> paths = new ArrayList<Path>();
    private Bitmap mBitmap;
    private float mX, mY;
    private float touchX, touchY;
    private static final float TOUCH_TOLERANCE = 4;
    int width, height;
    int radius = 15;
    int stroke = 30;
    private ArrayList<Integer> strokeval = new ArrayList<>();
    /**
     * Redo stacks that mirror paths and strokeval; a new gesture empties both.
     */
    private ArrayList<Path> undonePaths = new ArrayList<Path>();
    private ArrayList<Integer> undonestrokeval = new ArrayList<>();

    public Jacb_Brwn_CutView(Context c, Bitmap bmp, int w, int h) {

        super(c);
        mcontext = c;
        mPath = new Path();
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setDither(true);
        mPaint = new Paint();
        mPaint.setColor(255);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR turns every pixel under the stroke fully transparent instead of painting a colour,
        // which is what makes the stroke an eraser.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setStrokeWidth(stroke);
        width = w;
        height = h;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmap = bmp;
        cPaint = new Paint();
        int clr = Color.parseColor("#ffdd8b");
        cPaint.setColor(clr);
        // The marker circles get a thinner line on narrow views; setStroke later replaces this
        // width with the brush width.
        if (w <= 320) {
            cPaint.setStrokeWidth(5);
        } else {
            cPaint.setStrokeWidth(10);
        }

        cPaint.setAntiAlias(true);

        // A software layer gives the view its own offscreen buffer, so CLEAR strokes erase the
        // bitmap drawn into that buffer rather than painting black.
        setLayerType(LAYER_TYPE_SOFTWARE, mBitmapPaint);
    }

    public void doUndo() {
        // With no paths there is nothing to undo; the size check also keeps remove(-1) from being
        // called.
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonestrokeval.add(strokeval.remove(strokeval.size() - 1));
            invalidate();
        }

    }

    public void doRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            strokeval.add(undonestrokeval.remove(undonestrokeval.size() - 1));
            invalidate();
        }
    }

    /**
     * Stroke sets the width of future gestures (paths already drawn keep their recorded width),
     * and radius sets the size of the outline marker.
     */
    public void setStroke(int stroke, int radius) {
        this.stroke = stroke;
        this.radius = radius;
        mPaint.setStrokeWidth(stroke);
        cPaint.setStrokeWidth(stroke);
        invalidate();
    }

    public void setDiff(int diff) {
        this.diff = diff;
        invalidate();
    }

    public void setTouch(boolean istouch) {
        this.isTouchStart = istouch;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        for (int i = 0; i < paths.size(); i++) {
            // The shared paint's width is switched per path, so after the loop it holds the last
            // path's width.
            mPaint.setStrokeWidth(strokeval.get(i));
            canvas.drawPath(paths.get(i), mPaint);
        }
        // Between ACTION_DOWN and ACTION_UP, mPath is also the last entry of paths; after touch_up
        // it is an empty new Path, so this call draws nothing.
        canvas.drawPath(mPath, mPaint);
        if (isTouchStart) {

            cPaint.setStyle(Paint.Style.STROKE);
            // The outline circle sits diff pixels above the finger, at the point actually being
            // erased, while the filled dot at the finger's own position keeps a fixed radius of
            // 10.
            canvas.drawCircle((int) touchX, (int) touchY - diff, radius, cPaint);
            cPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(((int) touchX), ((int) touchY), 10, cPaint);

        }
    }

    /**
     * Draws a circular magnifier of the area under the erase point. The bitmap is first copied
     * onto a larger white canvas with a border (35, 40 or 50 px by view width) so a crop near the
     * image edge stays inside the source, then a small square is cut at the touch point, scaled
     * up, masked to a circle and drawn away from the finger. For example, in the middle width band
     * with touch (300, 400) and diff 0, a 50x50 crop at (310, 410) of the padded image, which is
     * (270, 370) of the original, is scaled to 100x100 and drawn at (150, 250).
     */
    private void createZoomImage(Canvas canvas) {
        try {
            if (width <= 320) {
                Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth() + 70, mBitmap.getHeight() + 70, Bitmap.Config.ARGB_4444);

                Canvas c = new Canvas(bmp);
                c.drawColor(Color.WHITE);
                c.drawBitmap(mBitmap, 35, 35, null);

                int posX = (int) touchX + 10;
                int posY = (int) (touchY - diff) + 10;


                if (posY < height && posX >= -5 && posY >= 0) {

                    // Near the top-left corner the lens is drawn below and to the right of the
                    // finger; otherwise it goes above and/or left so it stays on screen.
                    if (touchX < 100 && touchY < 100) {

                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp,
                                                        posX + 10,
                                                        posY + 10,
                                                        40, 40),
                                                70, 70, true)),
                                (int) touchX + 60, (int) touchY + 60, null);
                    } else if (touchX < 100) {
                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp,
                                                        posX + 10,
                                                        posY + 10,
                                                        40, 40),
                                                70, 70, true)),
                                (int) touchX + 60, (int) touchY - 120, null);

                    } else if (touchY < 100) {
                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp,
                                                        posX + 10,
                                                        posY + 10, 40, 40),
                                                70, 70, true)),
                                (int) touchX - 100, (int) touchY + 60, null);
                    } else {
                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp,
                                                        posX + 10,
                                                        posY + 10,
                                                        40, 40),
                                                70, 70, true)),
                                (int) touchX - 100, (int) touchY - 120, null);
                    }
                }
            } else if (width > 320 && width <= 480) {

                Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth() + 80, mBitmap.getHeight() + 80, Bitmap.Config.ARGB_4444);

                Canvas c = new Canvas(bmp);
                c.drawColor(Color.WHITE);
                c.drawBitmap(mBitmap, 40, 40, null);
                int posX = (int) touchX + 10;
                int posY = (int) (touchY - diff) + 10;

                if (posY < height && posX >= -5 && posY >= 0) {
                    if (touchX < 150 && touchY < 150) {

                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp, posX, posY, 50, 50),
                                                100, 100, true)),
                                (int) touchX + 75,
                                (int) touchY + 75, null);

                    } else if (touchX < 150) {

                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp, posX, posY, 50, 50),
                                                100, 100, true)),
                                (int) touchX + 75,
                                (int) touchY - 150, null);


                    } else if (touchY < 150) {

                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp, posX, posY, 50, 50),
                                                100, 100, true)),
                                (int) touchX - 150,
                                (int) touchY + 75, null);
                    } else {

                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp, posX, posY, 50, 50),
                                                100, 100, true)),
                                (int) touchX - 150,
                                (int) touchY - 150, null);
                    }
                }
            } else {

                Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth() + 100, mBitmap.getHeight() + 100, Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(bmp);
                c.drawColor(Color.WHITE);
                c.drawBitmap(mBitmap, 50, 50, null);

                int posX = (int) touchX;
                int posY = (int) (touchY - diff);
                if (posY < height && posX >= -10 && posY >= 0) {
                    if (touchX < 250 && touchY < 250) {

                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp, posX, posY, 70, 70),
                                                150, 150, true)),
                                (int) touchX + 150,
                                (int) touchY + 150, null);

                    } else if (touchX < 250) {


                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp, posX, posY, 70, 70),
                                                150, 150, true)),
                                (int) touchX + 150,
                                (int) touchY - 250, null);

                    } else if (touchY < 250) {
                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp, posX, posY, 70, 70),
                                                150, 150, true)),
                                (int) touchX - 250,
                                (int) touchY + 150, null);

                    } else {
                        canvas.drawBitmap(getCircularBitmap(
                                        Bitmap.createScaledBitmap(
                                                Bitmap.createBitmap(bmp, posX + 15, posY + 15, 70, 70),
                                                150, 150, true)),
                                (int) touchX - 250,
                                (int) touchY - 250, null);
                    }
                }
            }
        } catch (IllegalArgumentException e) {

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.black_bg);
            Bitmap bmp = Bitmap.createBitmap(largeIcon.getWidth() + 70, largeIcon.getHeight() + 70, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bmp);
            c.drawColor(Color.WHITE);
            c.drawBitmap(largeIcon, 35, 35, null);

            canvas.drawBitmap(getCircularBitmap(
                            Bitmap.createScaledBitmap(
                                    Bitmap.createBitmap(bmp, 35, 45, 70, 70),
                                    150, 150, true)),
                    250, 250, null);
        }
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        // The path starts at the already offset point, because onTouchEvent subtracts diff before
        // calling this.
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        isTouchStart = true;
    }

    private void touch_move(float x, float y) {
        // Movements shorter than TOUCH_TOLERANCE (4 px) on both axes are ignored, which skips
        // jitter and keeps the path from gaining tiny segments.
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Each curve uses the previous point as its control point and ends at the midpoint to
            // the new point, smoothing the line; for example, from (10, 10) to (20, 10) the curve
            // ends at (15, 10).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // Curves stop at midpoints, so this line closes the gap to the last accepted point.
        mPath.lineTo(mX, mY);
        // kill this so we don't double draw
        mPath = new Path();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The width is recorded before the path is added, keeping strokeval and paths the
                // same length.
                strokeval.add(stroke);
                // Starting a new stroke discards the redo history, since redoing old paths after a
                // new one would scramble the order.
                undonePaths.clear();
                undonestrokeval.clear();
                touch_start(touchX, touchY - diff);
                // mPath is added here while it is still being built, so later moves change the
                // same object that paths holds.
                paths.add(mPath);
                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:
                touch_move(touchX, touchY - diff);
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();

                break;
        }
        // Returning true for every action keeps the view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }


    /**
     * Returns a square copy whose side is the bitmap's smaller dimension, with only a circle of
     * radius width/2 kept. The circle is painted opaque first, and SRC_IN then keeps the bitmap's
     * pixels only where that circle has coverage, leaving the corners transparent; for a 70x70
     * input the result is 70x70 with a circle of radius 35 centred at (35, 35).
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        Bitmap output;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final float roundPx = bitmap.getWidth() / 2.0F;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
