/*
 * Shows a composed picture and lets the user save it as a JPEG. On creation the activity reads
 * screen metrics, prepares the app's gallery folder and a temp file location, and binds its views.
 * It then starts Combine, which takes two bitmaps held statically on Jacb_Brwn_Util and lays them
 * into flEditor, sizing the frame to the first one. Saving snapshots flEditor through its drawing
 * cache, writes it into the gallery folder, asks the media scanner to index it and opens
 * Jacb_Brwn_SaveImage with the path. Back returns to Jacb_Brwn_MainActivity.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.TextView;
import android.widget.Toast;

import jacob.nbrown.ImageViewRotate.Jacb_Brwn_MultiTouchListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Jacb_Brwn_EditorActivity extends Activity {
    public static Bitmap selectedImage;
    public static Bitmap imgebit;
    /**
     * Set by saveImage to a file URI of the last saved JPEG; being static, it is shared by every
     * instance of this activity.
     */
    public static Uri mImageUri;
    boolean isImageEffectable = false;
    /**
     * Path of the last saved file, passed to Jacb_Brwn_SaveImage as the ImagePath extra.
     */
    String send;
    Bitmap bmp;
    Uri selectedImageUri, screenshotUri;
    private static String FOLDER_NAME = "";
    String applicationName;
    Bitmap mybits, pipbit;
    int screenHeight, screenWidth;
    DisplayMetrics metrics;
    private String[] pipdata;
    private File mFileTemp;
    private File mGalleryFolder;
    Bitmap mask;
    FrameLayout.LayoutParams params;
    File file;
    LinearLayout ll_container, rl;
    public final static int BACK_FROM_ACTIVITY = 98;
    ProgressDialog pd;
    ImageView ivPIP, ivShare, ivBack, ivPhoto, ivScene;
    FrameLayout flEditor;
    TextView edit_title;
    ArrayList<ImageView> ivPipPhotoFrame = new ArrayList<ImageView>();
    ArrayList<String> piplist;
    ImageButton btn_save;

    private static final int DRAG = 1;
    private int mode = 0;
    int selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jacb_brwn_activity_edit);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        applicationName = getResources().getString(R.string.app_name);
        FOLDER_NAME = applicationName;
        mGalleryFolder = createFolders();
        // The temp file goes on external storage only when it is mounted read/write; otherwise it
        // falls back to the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), Jacb_Brwn_Util.TEMP_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), Jacb_Brwn_Util.TEMP_FILE_NAME);
        }
        findviewByID();

        try {
            // Lists the asset names under Photo_suit; on IOException the stack trace is logged and
            // pipdata stays null.
            pipdata = getApplicationContext().getAssets().list("Photo_suit");

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Image();
    }

    /**
     * frame image
     */
    private void Image() {
        // The field read runs in doInBackground, off the main thread, and the view updates run in
        // onPostExecute on the main thread.
        new Combine().execute();

    }

    /**
     * Reads the whole file at path st into a UTF-8 string, sizing the buffer from available();
     * returns null if opening or reading throws IOException.
     */
    String loadJSONFromDir(String st) {
        String json = null;
        try {
            FileInputStream fis = new FileInputStream(new File(st));
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void findviewByID() {
        rl = (LinearLayout) findViewById(R.id.lay);
        edit_title = (TextView) findViewById(R.id.edit_title);
        flEditor = (FrameLayout) findViewById(R.id.flEditor);
        ivScene = (ImageView) findViewById(R.id.ivPhotoImage);
        ivPhoto = (ImageView) findViewById(R.id.imageView2);
        ivBack = (ImageView) findViewById(R.id.edit_back);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        btn_save = (ImageButton) findViewById(R.id.save);

        // Only the inner photo view gets the multi-touch listener; the scene view beneath it has
        // none.
        ivPhoto.setOnTouchListener(new Jacb_Brwn_MultiTouchListener());
        ivBack.setOnClickListener(new back());
        btn_save.setOnClickListener(new save());

    }


    /**
     * Returns true once the framed picture is written and handed to the media scanner; any
     * exception from building the path, capturing, writing or scanning is logged and yields false.
     */
    private boolean saveImage() {
        boolean saved = true;
        File file = null;
        try {
            if (mGalleryFolder != null && mGalleryFolder.exists()) {
                // The name is cameff_ plus the current time in milliseconds, so saves made in
                // different milliseconds get distinct names.
                file = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis() + ".jpg");
            }
            Bitmap selectedImage = getFrameBitmap();
            mImageUri = Uri.parse("file://" + file.getPath());
            send = file.getPath();
            isImageEffectable = false;
            FileOutputStream fos = new FileOutputStream(file);

            // JPEG quality 70 out of 100; JPEG stores no alpha channel, so any transparency in the
            // frame is lost.
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            // Registers the new file with the media store so gallery apps can list it; no
            // completion callback is given.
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
     * Renders flEditor into a bitmap through the view drawing cache. The cache must be built
     * before it is read, and the bitmap is taken from it before destroyDrawingCache releases it.
     */
    public Bitmap getFrameBitmap() {
        flEditor.postInvalidate();
        flEditor.setDrawingCacheEnabled(true);
        flEditor.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(flEditor.getDrawingCache());
        flEditor.destroyDrawingCache();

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
        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        // The folder is named after applicationName, which onCreate sets before calling this
        // method.
        File appFolder = new File(baseDir, applicationName);
        if (appFolder.exists())
            return appFolder;
        if (appFolder.mkdirs())
            return appFolder;

        return Environment.getExternalStorageDirectory();

    }

    class back implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }


    class save implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (saveImage()) {
                Toast.makeText(getApplicationContext(), "Image Saved in " + applicationName, Toast.LENGTH_SHORT).show();
                // The result screen opens only after a successful save; send holds the path that
                // saveImage has just set.
                Intent newIntent3 = new Intent(Jacb_Brwn_EditorActivity.this, Jacb_Brwn_SaveImage.class);
                newIntent3.putExtra("ImagePath", send);
                startActivity(newIntent3);
            } else {
                Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent newIntent = new Intent(Jacb_Brwn_EditorActivity.this, Jacb_Brwn_MainActivity.class);
        // Starts the main screen with CLEAR_TOP and CLEAR_TASK, then finishes this activity
        // instead of running the default back behavior.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears keep-screen-on when the activity stops; onDestroy clears it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed only when the activity is destroyed without finishing,
        // as on a configuration change, so its window does not outlive the activity.
        if (!this.isFinishing()) {
            if (pd != null && pd.isShowing())
                pd.dismiss();
        }
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

    }

    /**
     * Loads the scene bitmap from Jacb_Brwn_Util.bit in the background and applies it to the views
     * on the main thread.
     */
    class Combine extends AsyncTask<Void, Void, Void> {
        Bitmap bmp = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            bmp = Jacb_Brwn_Util.bit;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.i("Bitmap width", bmp.getWidth() + " " + bmp.getHeight());
                // flEditor and ivScene both take the bitmap's exact pixel size with FIT_XY. A
                // 720x960 bitmap therefore gives a 720x960 frame, and that is the size of the
                // saved snapshot.
                flEditor.setLayoutParams(new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
                params = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
                ivScene.setLayoutParams(params);
                ivScene.setScaleType(ImageView.ScaleType.FIT_XY);
                ivScene.setImageBitmap(bmp);
                // ivPhoto gets the second shared bitmap, Jacb_Brwn_Util.bmp. If bmp is null, the
                // first call in this block throws and the empty catch leaves all the views
                // unchanged.
                ivPhoto.setImageBitmap(Jacb_Brwn_Util.bmp);
            } catch (Exception e) {

            }
        }
    }
}
