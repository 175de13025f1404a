/*
 * Robolectric tests for the photo suit flow: pick a scene, bring in a photo from the gallery or
 * camera, crop it with turns and mirrors, then place it on the scene in the editor and save.
 * Screens pass bitmaps through static fields, Jacb_Brwn_Util.bit for the scene and
 * Jacb_Brwn_Util.bmp for the cropped photo, so tests set or check those fields directly.
 * quartered() builds a picture whose red corner shows every turn or mirror applied to it. The
 * helpers touch, editor and startNext inject multi-finger events, set up the editor and follow
 * screen starts. A last test checks the Jacb_Brwn_AdjustBitmap helpers for EXIF orientation and
 * scaling.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.assertColor;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.savedPicture;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.solid;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;

/** Scenes, crop, photo suit editor and save. */
@RunWith(RobolectricTestRunner.class)
public class Jacb_Brwn_PhotoSuitTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
        // Background tasks run inline so that decoding and saving finish inside the click that
        // starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** 60x40, red in the top-left quarter and blue elsewhere: every turn and mirror shows. */
    static Bitmap quartered() {
        Bitmap picture = solid(60, 40, Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red rectangle covers x 0 to 30 and y 0 to 20, exactly the top-left quarter of the
        // 60x40 picture.
        new Canvas(picture).drawRect(0, 0, 30, 20, red);
        return picture;
    }

    /**
     * The grid has one cell per Photo_suit asset in two columns. Tapping cell 1 stores that
     * asset's picture as the scene and shows the source dialog, and both sources must reach crop
     * upright.
     */
    @Test
    public void sceneThenGalleryOrCameraPictureOpensCropUpright() throws Exception {
        Jacb_Brwn_BackgroundActivity scenes = Robolectric.buildActivity(Jacb_Brwn_BackgroundActivity.class).setup().get();
        GridView grid = scenes.findViewById(R.id.recycler);
        String[] names = scenes.getAssets().list("Photo_suit");
        assertEquals(names.length, grid.getChildCount());
        assertEquals(2, grid.getNumColumns());

        grid.getChildAt(1).performClick();
        Bitmap second = BitmapFactory.decodeStream(scenes.getAssets().open("Photo_suit/" + names[1]));
        assertTrue(second.sameAs(Jacb_Brwn_Util.bit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btngellary).performClick();
        Intent pick = shadowOf(scenes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        quartered().compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The gallery result points at a content Uri, and the resolver serves the quartered JPEG
        // for it.
        shadowOf(scenes.getContentResolver()).registerInputStreamSupplier(photo,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(scenes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Jacb_Brwn_CropImage crop = startNext(scenes, Jacb_Brwn_CropImage.class);
        assertColor(Color.RED, crop.bmp, 10, 10);
        assertColor(Color.BLUE, crop.bmp, 50, 30);

        grid.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btncamera1).performClick();
        Intent capture = shadowOf(scenes).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes through the Uri that the system made of temp.jpg
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = scenes.getContentResolver().openOutputStream(output)) {
            quartered().compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // The orientation tag is added after the JPEG is written, because a freshly compressed
        // file has no EXIF. Value 6 marks a quarter turn clockwise.
        ExifInterface exif = new ExifInterface(temp.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        shadowOf(scenes).receiveResult(capture, Activity.RESULT_OK, new Intent());
        crop = startNext(scenes, Jacb_Brwn_CropImage.class);
        // Upright, the 60x40 picture becomes 40x60 and its red quarter moves from top-left to
        // top-right, so (30,10) is red and (10,50) is blue.
        assertEquals(40, crop.bmp.getWidth());
        assertColor(Color.RED, crop.bmp, 30, 10);
        assertColor(Color.BLUE, crop.bmp, 10, 50);
    }

    @Test
    public void cropTurnsAndMirrorsThenNextHandsTheCropToTheEditor() throws Exception {
        // With no selected Uri, the crop screen reads temp.jpg from external storage, which is
        // written just before.
        Jacb_Brwn_Util.selectedImageUri = null;
        write(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), quartered(), Bitmap.CompressFormat.JPEG);
        Jacb_Brwn_CropImage crop = Robolectric.buildActivity(Jacb_Brwn_CropImage.class).setup().get();
        CropImageView view = crop.findViewById(R.id.cropimage);

        // each turn and mirror acts on the picture as the earlier ones left it
        crop.findViewById(R.id.rotate).performClick();
        // The first rotate moves red from top-left to bottom-left, a quarter turn against the
        // clock, and makes the crop 40 wide and 60 tall.
        assertRedCorner(view, 40, 60, 0, 1);
        crop.findViewById(R.id.hflip).performClick();
        assertRedCorner(view, 40, 60, 1, 1);
        crop.findViewById(R.id.vflip).performClick();
        assertRedCorner(view, 40, 60, 1, 0);
        crop.findViewById(R.id.rotate).performClick();
        // A second rotate takes top-right red to top-left and returns the crop to 60x40.
        assertRedCorner(view, 60, 40, 0, 0);
        crop.findViewById(R.id.hflip).performClick();
        assertRedCorner(view, 60, 40, 1, 0);
        crop.findViewById(R.id.vflip).performClick();
        assertRedCorner(view, 60, 40, 1, 1);

        crop.findViewById(R.id.btnnext1).performClick();
        // next stores the cropped bitmap in Jacb_Brwn_Util.bmp before starting the editor.
        assertTrue(view.getCroppedImage().sameAs(Jacb_Brwn_Util.bmp));
        startNext(crop, Jacb_Brwn_EditorActivity.class);
    }

    /** The crop (a window inside the picture) is of the given shape, red only in the given corner. */
    private static void assertRedCorner(CropImageView view, int width, int height, int right, int bottom) {
        // Rotations and flips may apply through posted work, so the looper runs before the crop is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertRedCorner(view.getCroppedImage(), width > height, right, bottom);
    }

    private static void assertRedCorner(Bitmap cropped, boolean landscape, int right, int bottom) {
        assertEquals(landscape, cropped.getWidth() > cropped.getHeight());
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 2; y++) {
                // Each quarter is sampled at its centre. For width 40, x is 10 for the left
                // quarters and 30 for the right ones.
                assertColor(x == right && y == bottom ? Color.RED : Color.BLUE, cropped,
                        cropped.getWidth() * (1 + 2 * x) / 4, cropped.getHeight() * (1 + 2 * y) / 4);
            }
        }
    }

    /**
     * The scene fills a 200x300 view. A one-finger drag of (100,150) moves the red photo so that
     * (130,170) is red and (30,20) is white scene, and the save is exactly the scene's size.
     */
    @Test
    public void editorShowsSceneAndSavesThePhotoWhereItWasDragged() throws Exception {
        Jacb_Brwn_EditorActivity editor = editor();
        View scene = editor.findViewById(R.id.ivPhotoImage);
        assertEquals(200, scene.getWidth());
        assertEquals(300, scene.getHeight());

        View frame = editor.findViewById(R.id.flEditor);
        touch(frame, MotionEvent.ACTION_DOWN, 10, 10);
        touch(frame, MotionEvent.ACTION_MOVE, 110, 160);
        touch(frame, MotionEvent.ACTION_UP, 110, 160);
        editor.findViewById(R.id.save).performClick();

        Intent saved = shadowOf(editor).getNextStartedActivity();
        Bitmap picture = savedPicture(saved);
        assertEquals(200, picture.getWidth());
        assertEquals(300, picture.getHeight());
        assertColor(Color.RED, picture, 130, 170);
        assertColor(Color.WHITE, picture, 30, 20);
        ImageView shown = Robolectric.buildActivity(Jacb_Brwn_SaveImage.class, saved).setup().get()
                .findViewById(R.id.iv_main_image);
        // The saved-image screen shows the file at its full 200 px width.
        assertEquals(200, shown.getDrawable().getIntrinsicWidth());

        editor.findViewById(R.id.edit_back).performClick();
        assertEquals(Jacb_Brwn_MainActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A drag from (10,10) to (40,50) sets translation to (30,40). A second finger at (60,50)
     * starts 20 px from the first, to the right.
     */
    @Test
    public void oneFingerDragsTwoFingersScaleAndTurnThePhoto() {
        Jacb_Brwn_EditorActivity editor = editor();
        View frame = editor.findViewById(R.id.flEditor);
        View photo = editor.findViewById(R.id.imageView2);

        touch(frame, MotionEvent.ACTION_DOWN, 10, 10);
        touch(frame, MotionEvent.ACTION_MOVE, 40, 50);
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(40, photo.getTranslationY(), 0.01);

        // The pointer index is packed into the action bits, so index 1 marks the second finger
        // going down or up.
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50);
        // Moving the second finger to (40,90) doubles the span to 40 and makes it vertical, giving
        // scale 2 and rotation 90.
        touch(frame, MotionEvent.ACTION_MOVE, 40, 50, 40, 90);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
        // A span of 10 px along the x axis halves the starting 20, giving scale 0.5 and rotation 0
        // again.
        touch(frame, MotionEvent.ACTION_MOVE, 40, 50, 50, 50);
        assertEquals(0.5, photo.getScaleX(), 0.01);
        assertEquals(0, photo.getRotation(), 0.01);

        touch(frame, secondUp, 40, 50, 50, 50);
        // After the second finger lifts, a move measures from the last spot of the first finger,
        // (40,50). Moving to (50,60) adds (10,10), giving (40,50).
        touch(frame, MotionEvent.ACTION_MOVE, 50, 60);
        assertEquals(40, photo.getTranslationX(), 0.01);
        assertEquals(50, photo.getTranslationY(), 0.01);
    }

    @Test
    public void adjustBitmapTurnsUprightByExifAndScalesDownToFit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.jpg");
        // Each row holds an EXIF orientation and where red must end up. 1 leaves it top-left, 6
        // turns it to top-right, 3 to bottom-right and 8 to bottom-left.
        int[][] orientationRightBottom = {{1, 0, 0}, {6, 1, 0}, {3, 1, 1}, {8, 0, 1}};
        for (int[] turn : orientationRightBottom) {
            write(file, quartered(), Bitmap.CompressFormat.JPEG);
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(turn[0]));
            exif.saveAttributes();
            // Only orientations 1 and 3 keep the 60x40 picture wider than tall.
            boolean landscape = turn[0] == 1 || turn[0] == 3;
            assertRedCorner(Jacb_Brwn_AdjustBitmap.adjustImageOrientation(file, BitmapFactory.decodeFile(file.getPath())),
                    landscape, turn[1], turn[2]);
            assertRedCorner(Jacb_Brwn_AdjustBitmap.getCorrectlyOrientedImage(app, Uri.fromFile(file), 100),
                    landscape, turn[1], turn[2]);
        }

        write(file, solid(400, 100, Color.RED), Bitmap.CompressFormat.JPEG);
        // A 400x100 picture with a limit of 150 comes back at a quarter of each side, 100x25.
        Bitmap scaled = Jacb_Brwn_AdjustBitmap.getCorrectlyOrientedImage(app, Uri.fromFile(file), 150);
        assertEquals(100, scaled.getWidth());
        assertEquals(25, scaled.getHeight());
        // decodeFile with these sizes gives the same 100x25 result for this picture.
        Bitmap fitted = Jacb_Brwn_AdjustBitmap.decodeFile(file, 30, 200);
        assertEquals(100, fitted.getWidth());
        assertEquals(25, fitted.getHeight());
    }

    /** The editor as the crop screen leaves it: a white 200x300 scene and a red 60x40 photo. */
    private static Jacb_Brwn_EditorActivity editor() {
        // The editor reads the scene and photo from the static fields when it is created, so both
        // are set before it is built.
        Jacb_Brwn_Util.bit = solid(200, 300, Color.WHITE);
        Jacb_Brwn_Util.bmp = solid(60, 40, Color.RED);
        Jacb_Brwn_EditorActivity editor = Robolectric.buildActivity(Jacb_Brwn_EditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** A touch event with a finger at each (x, y), as the screen reports it. */
    private static void touch(View view, int action, float... xy) {
        // Arguments come in x,y pairs, one per finger, and finger i gets pointer id i.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are both 0, and the source is a touchscreen, so the views treat the
        // event as finger input.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        // This checks that the activity started last is the expected screen, then builds it from
        // that same intent, as the system would.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
