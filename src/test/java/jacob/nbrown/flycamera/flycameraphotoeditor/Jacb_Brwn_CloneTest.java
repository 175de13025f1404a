/*
 * Robolectric tests that drive the clone camera through to a saved picture. The camera screen
 * shows a help dialog, starts its preview once a surface exists, and saves each capture as a PNG
 * under tempclone with a media-store row. After the second capture it starts the erase screen with
 * both paths. On the erase screen, strokes rub out the first picture to show the second, and ok
 * saves the result for the saved-image screen. The helpers createSurface, capture and eraseScreen
 * prepare each stage, and capture sets the picture the fake lens returns through the static
 * ShadowPictureCamera.lens before every press.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.assertColor;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.savedPicture;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.solid;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.stroke;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Clone camera, erase and save, saved image. */
@RunWith(RobolectricTestRunner.class)
public class Jacb_Brwn_CloneTest {

    @Before
    public void setUp() {
        // Pictures are written under external storage, which is only writable while its state
        // reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // HostMediaProvider answers the MediaStore authority, so rows that the app inserts can be
        // queried back below.
        Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
        // Every media source reports a 100 ms duration with no preparation delay, so the focus
        // sound can finish while the looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // AsyncTask work runs inline on the calling thread, so a save started by a click is
        // complete when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The help dialog has two steps: the first next shows the setp2 image and the second closes
     * it. Two captures then open the erase screen, and the clone button reopens it with the same
     * list.
     */
    @Test
    public void helpThenTwoCapturesOpenEraseScreenWithBothPictures() {
        Jacb_Brwn_CameraActivity camera = Robolectric.buildActivity(Jacb_Brwn_CameraActivity.class).setup().get();
        Dialog help = ShadowDialog.getLatestDialog();
        ImageView step = help.findViewById(R.id.img);
        help.findViewById(R.id.next).performClick();
        Bitmap setp2 = BitmapFactory.decodeResource(camera.getResources(), R.drawable.setp2);
        assertTrue(setp2.sameAs(((BitmapDrawable) step.getDrawable()).getBitmap()));
        help.findViewById(R.id.next).performClick();
        assertFalse(help.isShowing());

        // The preview starts only once the surface callbacks fire, so the surface is created
        // before previewing is checked.
        createSurface(camera);
        assertTrue(shadowOf(camera.mCamera).isPreviewing());

        File red = capture(camera, Color.RED);
        assertEquals("1", ((TextView) camera.findViewById(R.id.txt_img_counter)).getText().toString());
        assertEquals(R.raw.focus, shadowOf(camera.mp).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(camera.mp).getState()); // played to its end, released
        // The clone button stays disabled after one capture, because there is not yet a pair of
        // pictures to clone from.
        assertFalse(camera.findViewById(R.id.btn_clone_2).isEnabled());
        File blue = capture(camera, Color.BLUE);
        assertEquals("2", ((TextView) camera.findViewById(R.id.txt_img_counter)).getText().toString());

        // Each capture must land in tempclone, be named Image- followed by digits and .png, and
        // have exactly one media row whose _data is its path.
        for (File picture : Arrays.asList(red, blue)) {
            assertEquals(new File(Environment.getExternalStorageDirectory(), "tempclone"), picture.getParentFile());
            assertTrue(picture.getName().matches("Image-\\d+\\.png"));
            assertEquals(1, camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, "_data=?", new String[]{picture.getPath()}, null).getCount());
        }

        // The second capture starts the erase screen by itself, with both paths under PicList in
        // capture order, red first.
        Intent erase = shadowOf(camera).getNextStartedActivity();
        assertEquals(Jacb_Brwn_EraseActivity.class.getName(), erase.getComponent().getClassName());
        assertEquals(Arrays.asList(red.getPath(), blue.getPath()), erase.getStringArrayListExtra("PicList"));

        assertTrue(camera.findViewById(R.id.btn_clone_2).isEnabled());
        camera.findViewById(R.id.btn_clone_2).performClick();
        // The clone button's start may be posted, so the main looper runs before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(erase.getStringArrayListExtra("PicList"),
                shadowOf(camera).getNextStartedActivity().getStringArrayListExtra("PicList"));
    }

    /**
     * The brush button toggles the width bar between visible and gone. After a stroke at row 60,
     * (100,60) shows the blue second picture and (100,160) keeps the red first one in the saved
     * file.
     */
    @Test
    public void strokeShowsSecondPictureThenOkSavesItAndSavedImageGoesBackToMain() throws Exception {
        Jacb_Brwn_EraseActivity erase = eraseScreen();
        View seek = erase.findViewById(R.id.ll_seekbar);
        erase.findViewById(R.id.brush).performClick();
        assertEquals(View.VISIBLE, seek.getVisibility());
        erase.findViewById(R.id.brush).performClick();
        assertEquals(View.GONE, seek.getVisibility());

        stroke(erase.drawView, 20, 180, 60);
        erase.findViewById(R.id.ok).performClick();

        Intent saved = shadowOf(erase).getNextStartedActivity();
        Bitmap picture = savedPicture(saved);
        assertColor(Color.BLUE, picture, 100, 60);
        assertColor(Color.RED, picture, 100, 160);

        // The saved-image screen is built from the same intent, so it must decode the same file
        // that savedPicture read.
        Jacb_Brwn_SaveImage shown = Robolectric.buildActivity(Jacb_Brwn_SaveImage.class, saved).setup().get();
        ImageView main = shown.findViewById(R.id.iv_main_image);
        assertTrue(picture.sameAs(((BitmapDrawable) main.getDrawable()).getBitmap()));
        shown.findViewById(R.id.iv_back).performClick();
        assertEquals(Jacb_Brwn_MainActivity.class.getName(),
                shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Undo brings back red at the stroked point (100,60), and redo erases it to blue again.
     */
    @Test
    public void undoTakesTheStrokeBackAndRedoBringsItBack() throws Exception {
        Jacb_Brwn_EraseActivity erase = eraseScreen();
        stroke(erase.drawView, 20, 180, 60);
        erase.findViewById(R.id.undo).performClick();
        assertColor(Color.RED, erase.getFrameBitmap(), 100, 60);
        erase.findViewById(R.id.redo).performClick();
        assertColor(Color.BLUE, erase.getFrameBitmap(), 100, 60);
    }

    @Test
    public void seekBarWidensTheStroke() throws Exception {
        Jacb_Brwn_EraseActivity erase = eraseScreen();
        // The first stroke, at row 60 with the default width, does not reach (30,95), 35 px off
        // its line, so that point stays red.
        stroke(erase.drawView, 20, 180, 60);
        ((SeekBar) erase.findViewById(R.id.seek_strok)).setProgress(70);
        // After progress 70, the stroke at row 160 reaches (30,195), also 35 px off its line,
        // which shows the width grew.
        stroke(erase.drawView, 20, 180, 160);
        Bitmap frame = erase.getFrameBitmap();
        assertColor(Color.RED, frame, 30, 95);
        assertColor(Color.BLUE, frame, 30, 195);
    }

    /**
     * With no camera info, revers shows a toast. With a back camera at id 0 and a front camera at
     * id 1, revers switches silently, and the next surface opens the front camera.
     */
    @Test
    public void reversToastsWithoutFrontCameraAndSwitchesToItWithTwo() {
        Jacb_Brwn_CameraActivity one = Robolectric.buildActivity(Jacb_Brwn_CameraActivity.class).setup().get();
        one.findViewById(R.id.revers).performClick();
        assertEquals("Front Camera Not Detected.", ShadowToast.getTextOfLatestToast());

        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Jacb_Brwn_CameraActivity two = Robolectric.buildActivity(Jacb_Brwn_CameraActivity.class).setup().get();
        SurfaceView first = createSurface(two);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        ShadowToast.reset();
        two.findViewById(R.id.revers).performClick();
        assertNull(ShadowToast.getLatestToast());
        // The switch takes effect when a surface is created again, so the old surface is first
        // destroyed through every callback it registered.
        for (SurfaceHolder.Callback callback : shadowOf(first).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(first.getHolder());
        }
        createSurface(two);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void previewSizeIsOneTheCameraSupportsAndCaptureWorksOnATurnedDisplay() {
        Camera.open().getParameters().setPictureSize(2560, 1920); // pictures taller than 1280, as most phones take
        Jacb_Brwn_CameraActivity camera = Robolectric.buildActivity(Jacb_Brwn_CameraActivity.class).setup().get();
        createSurface(camera);
        Camera.Parameters parameters = camera.mCamera.getParameters();
        // The preview size the activity sets must be one of the camera's supported preview sizes.
        assertTrue(parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize()));

        // A display turned by 90 degrees must still let a capture save a decodable picture with
        // the lens colour at its centre.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90); // a tablet held upright
        camera = Robolectric.buildActivity(Jacb_Brwn_CameraActivity.class).setup().get();
        createSurface(camera);
        capture(camera, Color.RED);
    }

    /** The host creates the preview surface, as a phone's system does once the screen shows. */
    private static SurfaceView createSurface(Jacb_Brwn_CameraActivity camera) {
        // Each registered callback gets surfaceCreated and then surfaceChanged with the view's own
        // size, the order a real surface reports in.
        SurfaceView view = camera.findViewById(R.id.surfaceView2);
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
        return view;
    }

    /** Presses capture with the colour before the lens; returns the picture it saved. */
    private static File capture(Jacb_Brwn_CameraActivity camera, int color) {
        // Every capture returns a solid 64x48 picture in the given colour, so the saved file's
        // centre pixel must carry that colour.
        ShadowPictureCamera.lens = solid(64, 48, color);
        camera.findViewById(R.id.capture).performClick();
        // Five seconds of fake time let delayed camera, sound and save work run before the result
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // strlist holds the paths of saved captures, and its last entry is the newest.
        File picture = new File(camera.strlist.get(camera.strlist.size() - 1));
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        assertNotNull(saved);
        assertColor(color, saved, saved.getWidth() / 2, saved.getHeight() / 2);
        return picture;
    }

    /** The erase screen with a red first picture over a blue second one. */
    private static Jacb_Brwn_EraseActivity eraseScreen() throws Exception {
        // Red is written first and blue second, and the list keeps that order, so red lies over
        // blue on the erase screen.
        File dir = new File(Environment.getExternalStorageDirectory(), "tempclone");
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(write(new File(dir, "Image-1.png"), solid(200, 240, Color.RED), Bitmap.CompressFormat.PNG).getPath());
        pictures.add(write(new File(dir, "Image-2.png"), solid(200, 240, Color.BLUE), Bitmap.CompressFormat.PNG).getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Jacb_Brwn_EraseActivity.class)
                .putStringArrayListExtra("PicList", pictures);
        return Robolectric.buildActivity(Jacb_Brwn_EraseActivity.class, intent).setup().get();
    }
}
