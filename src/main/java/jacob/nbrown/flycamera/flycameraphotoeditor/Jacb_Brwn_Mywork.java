package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the files found in the app-named folder on external storage.
 */
public class Jacb_Brwn_Mywork extends Activity {

    ArrayList<String> imagePaths;
    GridView gridView;
    File file;
    File[] listFile;
    Jacb_Brwn_Gridviewadpt gridviewadpt;
    ImageButton btnback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jacb_brwn_activity_gridviewphoto);

        AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        banAdView.loadAd(bannerRequest);

        btnback = (ImageButton) findViewById(R.id.btnback);
        gridView = (GridView) findViewById(R.id.gridview);
        imagePaths = new ArrayList<String>();
        getFromSdcard();
        gridviewadpt = new Jacb_Brwn_Gridviewadpt(Jacb_Brwn_Mywork.this, imagePaths);
        gridView.setAdapter(gridviewadpt);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Jacb_Brwn_Mywork.this, Jacb_Brwn_MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public void getFromSdcard() {
        // The folder name is the app_name string; if it is not a directory, the list stays empty
        // and the grid shows nothing.
        file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        if (file.isDirectory()) {
            listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                imagePaths.add(listFile[i].getAbsolutePath());
                // After the loop the paths are in descending string order, e.g. .../b.jpg before
                // .../a.jpg.
                Collections.sort(imagePaths);
                Collections.sort(imagePaths, Collections.reverseOrder());
            }
        }
    }

    /**
     * pos indexes imagePaths and must be in range; the display screen gets both path and index,
     * and this grid closes.
     */
    public void setImg(int pos) {
        Intent it = new Intent(this, Jacb_Brwn_DisplayImage.class);
        it.putExtra("filepath", imagePaths.get(pos));
        it.putExtra("pos", pos);
        startActivity(it);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Home is started before finishAffinity closes this activity and those beneath it in the
        // task.
        Intent intent = new Intent(this, Jacb_Brwn_MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finishAffinity();
    }
}
