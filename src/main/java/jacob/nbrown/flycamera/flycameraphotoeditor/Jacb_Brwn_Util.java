/*
 * Process-wide static fields shared between screens: bitmaps, a flag, a selected image Uri and a
 * temp file name.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.graphics.Bitmap;
import android.net.Uri;

public class Jacb_Brwn_Util {
    public static Bitmap bmp;
    public static Bitmap bmp1;
    public static Bitmap bit;
    public static boolean check;
    public static final String TEMP_FILE_NAME = "temp.jpg";
    public static Uri selectedImageUri;
}
