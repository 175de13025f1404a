/*
 * Shows an image decoded from the file path passed in the "ImagePath" intent extra, with a banner
 * ad, an interstitial ad and the screen kept on. The on-screen back image and the system back key
 * both go through onBackPressed. That method finishes this screen, opens a new home screen and
 * shows the interstitial if it has loaded. A helper clears the entries inside a directory.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Jacb_Brwn_SaveImage extends Activity {

    ImageView main_image, back;
    LinearLayout lay;
    Bitmap main, save_bmp;
    Bitmap bmp;
    String ImagePath;
    PopupWindow pwindo;
    ImageButton no;
    String stpath;
    InterstitialAd entryInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jacb_brwn_save_image);

        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        // banner ads
        AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        banAdView.loadAd(bannerRequest);

        // The flag holds only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        lay = (LinearLayout) findViewById(R.id.lay);
        main_image = (ImageView) findViewById(R.id.iv_main_image);
        back = (ImageView) findViewById(R.id.iv_back);

        // The path must name a file BitmapFactory can decode, because decodeFile returns null for
        // a missing or unreadable file.
        ImagePath = getIntent().getStringExtra("ImagePath");

        bmp = BitmapFactory.decodeFile(ImagePath);
        // Makes a mutable ARGB_8888 copy at 4 bytes per pixel. For example, a 1080x1920 image
        // takes 1080*1920*4 = 8,294,400 bytes.
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        main_image.setImageBitmap(bmp);

        back.setOnClickListener(new BackClickListener());
    }

    /**
     * Deletes each entry directly inside the directory and keeps the directory itself. list()
     * returns null for a non-directory, so nothing is deleted then. Non-empty subdirectories stay,
     * because File.delete fails on them, and the delete results are ignored.
     */
    void delfile(File fileOrDirectory) {
        String[] myFiles = fileOrDirectory.list();
        if (myFiles != null) {
            for (String myFile : myFiles) {
                File myFile1 = new File(fileOrDirectory, myFile);
                myFile1.delete();
            }
        }
    }

    /**
     * Sends the back-image tap through onBackPressed, so both back paths do the same steps.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. A fresh home activity is then started, so the user
        // lands on a new home screen rather than whatever was beneath this one.
        super.onBackPressed();

        startActivity(new Intent(Jacb_Brwn_SaveImage.this, Jacb_Brwn_MainActivity.class));
        if (entryInterstitialAd.isLoaded()) {
            entryInterstitialAd.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action, and every other id gets the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
