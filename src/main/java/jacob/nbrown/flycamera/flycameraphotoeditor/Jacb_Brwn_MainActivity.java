/*
 * Home screen that loads one interstitial and one banner ad, then sends each of three image
 * buttons to its own screen: camera, backgrounds, or saved work. The interstitial is requested
 * only once, here in onCreate, and only the camera button may show it. Pressing back closes the
 * whole task.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Jacb_Brwn_MainActivity extends Activity {

    ImageButton camera, scenes, creation;
    InterstitialAd entryInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jacb_brwn_activity_main);

        // The interstitial must finish loading before the user taps camera. If it has not, that
        // tap opens the camera without an ad.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        // banner ads
        AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        banAdView.loadAd(bannerRequest);

        camera = (ImageButton) findViewById(R.id.camera);
        scenes = (ImageButton) findViewById(R.id.scenes);
        creation = (ImageButton) findViewById(R.id.creation);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera screen is started before the ad check, so it opens whether or not an
                // ad is shown. An ad that has not loaded yet is skipped, not waited for.
                startActivity(new Intent(Jacb_Brwn_MainActivity.this, Jacb_Brwn_CameraActivity.class));
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
        scenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Jacb_Brwn_MainActivity.this, Jacb_Brwn_BackgroundActivity.class));
            }
        });
        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Jacb_Brwn_MainActivity.this, Jacb_Brwn_Mywork.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super already finishes this activity. finishAffinity also finishes the activities below
        // it in the same task, so back from home leaves the app instead of returning to an earlier
        // screen.
        finishAffinity();
    }
}
