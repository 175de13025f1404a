/*
 * Lets the user erase parts of one picture laid over another and save the result. onCreate reads
 * two file paths from the PicList extra: the first is decoded into the bitmap handed to
 * Jacb_Brwn_CutView, and the second into bmp2, which sets the view size and is shown in the plain
 * image view. The seek bar sets the cut view's stroke, the undo and redo buttons call into the cut
 * view, and the brush button toggles the seek bar. Done disables touch on the cut view, snapshots
 * the fleditor frame, writes it as a JPEG to the app folder and opens Jacb_Brwn_SaveImage with the
 * path.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Jacb_Brwn_EraseActivity extends Activity {
    Jacb_Brwn_CutView drawView;
    ImageView image;
    Bitmap bmp, bmp2;
    FrameLayout fram;
    ImageButton redo, undo, done, brush, back;
    LinearLayout lay_seek;
    /**
     * Last stroke value, which is the seek bar progress plus 10 once the bar has moved, and 0
     * until then.
     */
    int progressStroke = 0;
    private File mGalleryFolder;
    /**
     * send1 holds the path of the last saved file, sent on as the ImagePath extra.
     */
    String applicationName, send1;
    Uri mImageUri, selectedImage;
    boolean isImageEffectable = false;
    ArrayList<String> picpath = new ArrayList<String>();
    int screenWidth, screenHeight;
    LinearLayout llDraw;
    RelativeLayout rel;
    private static String FOLDER_NAME = "";
    public static Bitmap b2;
    SeekBar stroke;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jacb_brwn_erase_xml);
        // Keeps the screen on while erasing; the flag applies to this window only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applicationName = getResources().getString(R.string.app_name);
        FOLDER_NAME = applicationName;
        mGalleryFolder = createFolders();
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // PicList must hold at least two paths; with fewer, get(1) throws
        // IndexOutOfBoundsException and onCreate fails. Both paths are trimmed before decoding.
        picpath = getIntent().getStringArrayListExtra("PicList");
        Log.e("main", "1" + picpath.get(0).trim());
        Log.e("main", "2" + picpath.get(1).trim());
        bmp = BitmapFactory.decodeFile(picpath.get(0).trim());
        bmp2 = BitmapFactory.decodeFile(picpath.get(1).trim());
        fram = (FrameLayout) findViewById(R.id.fleditor);
        stroke = (SeekBar) findViewById(R.id.seek_strok);
        lay_seek = (LinearLayout) findViewById(R.id.ll_seekbar);
        brush = (ImageButton) findViewById(R.id.brush);
        back = (ImageButton) findViewById(R.id.back);
        redo = (ImageButton) findViewById(R.id.redo);
        undo = (ImageButton) findViewById(R.id.undo);
        llDraw = (LinearLayout) findViewById(R.id.llDraw);
        done = (ImageButton) findViewById(R.id.ok);
        image = (ImageView) findViewById(R.id.image);
        rel = (RelativeLayout) findViewById(R.id.rel1);
        // Each bitmap is resized to its own width and height, so bitmapResize keeps its size: an
        // 800x600 input gives newwidth 800 and newheight 800*600/800 = 600.
        bmp = bitmapResize(bmp, bmp.getWidth(), bmp.getHeight());
        bmp2 = bitmapResize(bmp2, bmp2.getWidth(), bmp2.getHeight());


        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
                bmp2.getWidth(), bmp2.getHeight());

        // The cut view gets a scaled bitmap of the first picture at its own size, plus bmp2's
        // dimensions. The second picture's ImageView is laid out at exactly those dimensions, so
        // both layers share one size.
        drawView = new Jacb_Brwn_CutView(this,
                Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false), bmp2.getWidth(), bmp2.getHeight());
        image.setLayoutParams(ll);
        image.setImageBitmap(bmp2);
        llDraw.addView(drawView);
        redo.setOnClickListener(new redo());
        undo.setOnClickListener(new undo());
        done.setOnClickListener(new done());
        brush.setOnClickListener(new brush());
        back.setOnClickListener(new back());
        stroke.setOnSeekBarChangeListener(new stroke());

    }

    class stroke
            implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Reapplies the last value when the finger lifts; with progress 20 this is
            // setStroke(30, 15).
            drawView.setStroke(progressStroke, progressStroke / 2);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            // Adds 10 so that progress 0 still gives a stroke of 10. The second argument is half
            // of that, rounded down by integer division: 25 gives 12.
            progressStroke = progress + 10;
            drawView.setStroke(progressStroke, progressStroke / 2);
        }
    }

    class done implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Touch on the cut view is switched off before saving, whether or not the save then
            // succeeds.
            drawView.setTouch(false);
            if (saveImage()) {
                Toast.makeText(getApplicationContext(), "Image Saved in " + applicationName, Toast.LENGTH_SHORT).show();
                Intent newIntent3 = new Intent(Jacb_Brwn_EraseActivity.this, Jacb_Brwn_SaveImage.class);
                newIntent3.putExtra("ImagePath", send1);
                startActivity(newIntent3);
            } else {
                Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Image Save Method:-
     *
     * @return: true if Save
     */
    private boolean saveImage() {
        // Returns true after the snapshot is written at JPEG quality 70 and queued for media
        // scanning; any exception is logged and gives false.
        boolean saved = true;
        File file = null;
        try {
            if (mGalleryFolder != null && mGalleryFolder.exists()) {
                // cameff_ plus the current milliseconds keeps each file name distinct unless two
                // saves fall in the same millisecond.
                file = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis() + ".jpg");
            }
            Bitmap selectedImage = getFrameBitmap();
            mImageUri = Uri.parse("file://" + file.getPath());
            send1 = file.getPath();
            isImageEffectable = false;
            FileOutputStream fos = new FileOutputStream(file);
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                    new String[]{
                            "image/jpeg"
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * Snapshots fram through its drawing cache, which is built, read into a Bitmap and then
     * destroyed, in that order.
     */
    public Bitmap getFrameBitmap() {
        fram.postInvalidate();
        fram.setDrawingCacheEnabled(true);
        fram.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(fram.getDrawingCache());
        fram.destroyDrawingCache();
        return bm;
    }

    /**
     * Creates the app's folder on external storage.
     *
     * @return the folder, or the external storage root if it can't be created
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }
        if (baseDir == null) {
            return Environment.getExternalStorageDirectory();
        }
        // Uses applicationName, which onCreate sets before this call.
        File appFolder = new File(baseDir, applicationName);
        if (appFolder.exists()) {
            return appFolder;
        }
        if (appFolder.mkdirs())
            return appFolder;
        return Environment.getExternalStorageDirectory();
    }

    class redo implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawView.doRedo();
        }
    }

    class back implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class undo implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            drawView.doUndo();
        }
    }

    class brush implements View.OnClickListener {
        @Override

        public void onClick(View v) {
            // Any state other than GONE, including INVISIBLE, is switched to GONE.
            if (lay_seek.getVisibility() == View.GONE) {
                lay_seek.setVisibility(View.VISIBLE);
            } else {
                lay_seek.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Using Bitmap for Resize Image
     *
     * @return: Resize Image
     */

    public Bitmap bitmapResize(Bitmap photo, int width, int height) {
        int imagewidth = photo.getWidth();
        int imageheight = photo.getHeight();

        int newwidth = 0;
        int newheight = 0;
        // Fits the photo inside width by height while keeping its aspect ratio. Landscape or
        // square photos start from the full width, portrait ones from the full height, and each
        // shrinks again if the other side overflows. For a 1000x500 photo in a 400x100 box, width
        // 400 gives height 200; that exceeds 100, so the width becomes 100*400/200 = 200 and the
        // height 100.
        if (imagewidth >= imageheight) {
            newwidth = width;
            newheight = (newwidth * imageheight) / imagewidth;
            if (newheight > height) {
                newwidth = (height * newwidth) / newheight;
                newheight = height;
            }
        } else {
            newheight = height;
            newwidth = (newheight * imagewidth) / imageheight;
            if (newwidth > width) {
                newheight = (newheight * width) / newwidth;
                newwidth = width;
            }
        }

        // Passing filter true smooths the pixels while scaling.
        return Bitmap.createScaledBitmap(photo, newwidth, newheight, true);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity by default, and the main screen is then
        // started.
        super.onBackPressed();
        Intent newIntent = new Intent(Jacb_Brwn_EraseActivity.this, Jacb_Brwn_MainActivity.class);
        startActivity(newIntent);
    }
}
