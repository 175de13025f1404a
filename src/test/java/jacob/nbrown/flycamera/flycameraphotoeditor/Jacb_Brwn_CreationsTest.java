/*
 * Robolectric tests for the My creations grid, the full-screen viewer, delete and share.
 * creations() writes three solid JPEGs named cameff_1000, cameff_2000 and cameff_3000 into the
 * saved folder, inserts a media row for each, and then opens the grid. The saved and colors arrays
 * are indexed by the place each picture should take in the grid, highest name first. The tests tap
 * the icon, delete and share views of grid cells and check the intents, files, media rows and
 * toasts that follow.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.assertColor;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.savedFolder;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.solid;
import static jacob.nbrown.flycamera.flycameraphotoeditor.Jacb_Brwn_Pictures.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** My creations, viewer, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class Jacb_Brwn_CreationsTest {
    /** The saved pictures, highest name first, and their colours. */
    private final File[] saved = new File[3];
    /**
     * colors[k] is the colour of saved[k], so index 0 is green cameff_3000, 1 is blue cameff_2000
     * and 2 is red cameff_1000.
     */
    private final int[] colors = {Color.GREEN, Color.BLUE, Color.RED};

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
    }

    private Jacb_Brwn_Mywork creations() throws Exception {
        // k is 2, then 0, then 1, giving cameff_1000, cameff_3000 and cameff_2000 in that order,
        // so a grid that follows write order would not match.
        for (int k : new int[]{2, 0, 1}) { // written in another order than their names'
            saved[k] = write(new File(savedFolder(), "cameff_" + (3 - k) + "000.jpg"), solid(40, 60, colors[k]),
                    Bitmap.CompressFormat.JPEG);
            ContentValues row = new ContentValues();
            // The row's DATA column holds the file path, which is what the delete test queries on.
            row.put(MediaStore.MediaColumns.DATA, saved[k].getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        return showCreations();
    }

    private static Jacb_Brwn_Mywork showCreations() {
        Jacb_Brwn_Mywork creations = Robolectric.buildActivity(Jacb_Brwn_Mywork.class).setup().get();
        // The grid may be filled by posted work, so the main looper runs before the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return creations;
    }

    private static View item(Jacb_Brwn_Mywork creations, int k, int view) {
        // Cell k is read as the grid's k-th child, which needs every cell laid out at once; three
        // small items are.
        return ((GridView) creations.findViewById(R.id.gridview)).getChildAt(k).findViewById(view);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void gridShowsSavedPicturesHighestNameFirstAndOpensTheViewerAtTheTappedOne() throws Exception {
        // An empty saved folder gives a grid with no cells.
        assertEquals(0, ((GridView) showCreations().findViewById(R.id.gridview)).getChildCount());

        Jacb_Brwn_Mywork creations = creations();
        assertEquals(3, ((GridView) creations.findViewById(R.id.gridview)).getChildCount());
        for (int k = 0; k < 3; k++) {
            assertColor(colors[k], shown((ImageView) item(creations, k, R.id.imgIcon)), 20, 30);
        }

        // Only the file of saved[2] becomes a 1200x1800 photo, after the thumbnails were shown, so
        // the viewer must decode it again and scale it.
        write(saved[2], solid(1200, 1800, colors[2]), Bitmap.CompressFormat.JPEG); // a full-size photo
        item(creations, 1, R.id.imgIcon).performClick();
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(Jacb_Brwn_DisplayImage.class.getName(), open.getComponent().getClassName());
        Jacb_Brwn_DisplayImage viewer = Robolectric.buildActivity(Jacb_Brwn_DisplayImage.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Tapping cell 1 opens the viewer on page 1, showing the same picture as that cell's
        // thumbnail.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shown((ImageView) item(creations, 1, R.id.imgIcon)).sameAs(shown(page(pager))));

        // The swipe starts at x 300 and moves left in 40 px steps, 10 ms apart: 280, 240 and so on
        // down to 40. One second of idling lets the pager settle on the next page.
        long t = 0;
        pager.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 280; x >= 40; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, t + 10, MotionEvent.ACTION_UP, 40, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        assertColor(colors[2], shown(page(pager)), 20, 30);
        // A 1200-wide photo must come out no wider than the pager.
        assertTrue(shown(page(pager)).getWidth() <= pager.getWidth()); // scaled down to the screen

        // The back key and the on-screen back button both start the grid screen again.
        viewer.onBackPressed();
        assertEquals(Jacb_Brwn_Mywork.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        viewer.findViewById(R.id.btnback).performClick();
        assertEquals(Jacb_Brwn_Mywork.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page that the pager shows, once it has settled on its current item. */
    private static ImageView page(ViewPager pager) {
        // Pages sit side by side at multiples of the pager width. With width 320 and current item
        // 2, the page is the child whose left is 640.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    /**
     * The no button closes the dialog and keeps the file. The yes button deletes the file and its
     * media row, shows a toast and restarts the grid, and a new grid then has two cells.
     */
    @Test
    public void deleteAsksThenRemovesThePictureAndItsMediaStoreRow() throws Exception {
        Jacb_Brwn_Mywork creations = creations();
        item(creations, 0, R.id.imgDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnno).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(saved[0].exists());

        item(creations, 0, R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the old grid redraws after notifyDataSetChanged()
        assertFalse(saved[0].exists());
        String[] left = savedFolder().list();
        Arrays.sort(left);
        // Sorted names ascending are cameff_1000 then cameff_2000, which are saved[2] and
        // saved[1].
        assertArrayEquals(new String[]{saved[2].getName(), saved[1].getName()}, left);
        assertEquals(0, creations.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{saved[0].getPath()}, null).getCount());
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
        Intent reload = shadowOf(creations).getNextStartedActivity();
        assertEquals(Jacb_Brwn_Mywork.class.getName(), reload.getComponent().getClassName());
        assertEquals(2, ((GridView) showCreations().findViewById(R.id.gridview)).getChildCount());
    }

    /**
     * Share opens a chooser around an image/jpeg send whose stream is the file Uri, and whose text
     * includes the my_url string.
     */
    @Test
    public void shareSendsThePictureWithTheAppLink() throws Exception {
        Jacb_Brwn_Mywork creations = creations();
        item(creations, 2, R.id.imgShare).performClick();
        Intent chooser = shadowOf(creations).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved[2]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(creations.getString(R.string.my_url)));
    }
}
