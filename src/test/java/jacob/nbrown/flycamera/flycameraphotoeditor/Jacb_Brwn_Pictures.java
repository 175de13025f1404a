package jacob.nbrown.flycamera.flycameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helpers: solid pictures, files of them, finger strokes and colour checks. */
final class Jacb_Brwn_Pictures {

    /**
     * ARGB_8888 keeps an alpha channel, and eraseColor sets every pixel to the given colour.
     */
    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        // A file with no parent gives a NullPointerException here; mkdirs returns false when the
        // folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value, while JPEG at 100 still shifts colours slightly.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** The picture that the saved-image screen is opened with: a cameff_<time>.jpg in the app's folder. */
    static Bitmap savedPicture(Intent saved) {
        assertEquals(Jacb_Brwn_SaveImage.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("ImagePath"));
        assertEquals(savedFolder(), file.getParentFile());
        // Only digits may follow cameff_, so any other naming fails the test.
        assertTrue(file.getName().matches("cameff_\\d+\\.jpg"));
        return BitmapFactory.decodeFile(file.getPath());
    }

    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Fly Camera Photo Editor");
    }

    /** Asserts that the pixel is close to the colour (JPEG moves colours a little). */
    static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        // Alpha is not compared, and each channel must be within 39. For example, expected red 255
        // passes when the actual red is 220.
        assertTrue(String.format("pixel (%d,%d) is #%08x, not near #%08x", x, y, actual, expected),
                Math.abs(Color.red(actual) - Color.red(expected)) < 40
                        && Math.abs(Color.green(actual) - Color.green(expected)) < 40
                        && Math.abs(Color.blue(actual) - Color.blue(expected)) < 40);
    }

    /** One finger from (x0,y) to (x1,y), in steps, as a user draws. */
    static void stroke(View view, float x0, float x1, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        // The finger moves every 10 pixels, and the UP event sends the exact end point. With x0=0
        // and x1=95, moves go 0 to 90 and UP lands at 95. If x1 < x0, only DOWN and UP are sent.
        for (float x = x0; x <= x1; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private Jacb_Brwn_Pictures() {
    }
}
