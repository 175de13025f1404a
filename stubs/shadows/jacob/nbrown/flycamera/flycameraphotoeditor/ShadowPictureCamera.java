// Camera device stand-in for the host (Robolectric), not the real device: its picture callback gets an
// empty array from Robolectric's own camera. This one takes what the lens sees (a bitmap a test sets; a
// blank frame otherwise) at the camera's picture size, and posts it as a real JPEG to the jpeg callback on
// the main looper once the shutter's time has passed, as a phone does. Registered for every run in
// robolectric.properties.
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    private static final long SHUTTER_MILLIS = 300;
    public static Bitmap lens;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        Bitmap frame = lens == null
                ? Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                : Bitmap.createScaledBitmap(lens, size.width, size.height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] data = out.toByteArray();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                jpeg.onPictureTaken(data, camera);
            }
        }, SHUTTER_MILLIS);
    }
}
