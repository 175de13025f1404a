/*
 * Decodes images from a content Uri or a file at reduced size and turns them upright using the
 * EXIF orientation tag. Each decode first reads only the bounds and picks a power-of-two sample
 * factor from them with sampleSize, then decodes for real. The rotate method maps the three
 * rotated orientations to degrees and returns the bitmap unchanged for every other value,
 * including the flipped ones.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Jacb_Brwn_AdjustBitmap {

    /**
     * The Uri's image, scaled down so that no side exceeds maxSize, turned upright by its EXIF orientation.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.decodeStream(is, null, options);
        // Each decode consumes its stream, so the Uri is reopened for the full decode and again
        // for the EXIF read.
        is.close();

        // The same limit on both sides makes the result fit inside a maxSize square.
        options.inSampleSize = sampleSize(options, maxSize, maxSize);
        options.inJustDecodeBounds = false;
        is = context.getContentResolver().openInputStream(photoUri);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();

        is = context.getContentResolver().openInputStream(photoUri);
        int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        is.close();
        return rotate(bitmap, orientation);
    }

    /**
     * The file's image, scaled down to fit in width x height.
     */
    public static Bitmap decodeFile(File f, int height, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        // This method takes height before width while sampleSize takes width first, so they are
        // passed in swapped order here.
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * The bitmap turned by the file's EXIF orientation.
     */
    public static Bitmap adjustImageOrientation(File f, Bitmap image) {
        try {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            return rotate(image, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
            return image;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // Doubles until both sides fit. For a 4000x3000 image into 1024x1024, tries 1, then 2
        // (2048 is still too small), then 4 (4096 covers both), so the image decodes at about
        // 1000x750.
        while (options.outWidth > sample * width || options.outHeight > sample * height) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degree;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 and 270 the new bitmap's sides are swapped, e.g. 1000x750 becomes 750x1000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
