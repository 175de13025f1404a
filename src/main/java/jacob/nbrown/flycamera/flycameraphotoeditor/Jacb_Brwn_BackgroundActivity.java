/*
 * Shows the image files in the "Photo_suit" asset folder as a two-column grid and loads a banner
 * and an interstitial ad. When setBg is called with a grid position, it decodes that asset into
 * Jacb_Brwn_Util.bit and opens a dialog to pick a photo from the camera or the gallery. The picked
 * result goes to Jacb_Brwn_CropImage through static fields on Jacb_Brwn_Util. The gallery URI is
 * stored there. For a camera shot the field is set to null, so the crop screen reads the temp file
 * instead.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Jacb_Brwn_BackgroundActivity extends Activity {

	ImageButton back;
	RecyclerView recyclerView;
	Jacb_Brwn_CakeAdapter adapter;
	public static final int RESULT_FROM_CAMERA = 1;
	public static final int RESULT_FROM_GALLERY = 2;
	/**
	 * Static camera output file. Jacb_Brwn_CropImage rebuilds the same path with the same storage
	 * test rather than reading this field.
	 */
	public static File mFileTemp;
	Uri selectedImageUri;
	InterstitialAd entryInterstitialAd;
	Bitmap bitmap;
	InputStream is;


	/**
	 * Asset names passed to the adapter. setBg indexes this same array, so a grid position maps
	 * straight to a file.
	 */
	String[] scenes = null;

	ArrayList<String> sceneList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_activity_background);

		// This interstitial is only shown from onBackPressed, if it has finished loading by then.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd
				.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);


		back=(ImageButton)findViewById(R.id.btnback);
		recyclerView=(RecyclerView)findViewById(R.id.recycler);

		back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						onBackPressed();

					}
				});

		try {
			// The names come back relative to the folder, which is why setBg prefixes
			// "Photo_suit/".
			scenes = this.getAssets().list("Photo_suit");
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		sceneList = new ArrayList<String>(Arrays.asList(scenes));

		adapter=new Jacb_Brwn_CakeAdapter(this,scenes);
		recyclerView.setAdapter(adapter);
		GridLayoutManager layout=new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(layout);

		// Create a temp file for the camera output
		String state = Environment.getExternalStorageState();
		// External storage is used when mounted, otherwise the app's private files directory.
		// Jacb_Brwn_CropImage applies the identical rule, so both places must change together.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), Jacb_Brwn_Util.TEMP_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), Jacb_Brwn_Util.TEMP_FILE_NAME);
		}
	}

	public void setBg(int position) {
		try {
			is = getAssets().open("Photo_suit/"+ scenes[position]);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The background bitmap is published before the dialog opens, so it is already set when
		// the crop screen starts.
		Jacb_Brwn_Util.bit = bitmap;
		selectImage();
	}

	private void selectImage() {
		final Dialog dialog=new Dialog(Jacb_Brwn_BackgroundActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.jacb_brwn_custom_dialog1);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageButton mCamerabtn = (ImageButton)dialog.findViewById(R.id.btncamera1);
		ImageButton mGallerybtn = (ImageButton)dialog.findViewById(R.id.btngellary);

		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCamerabtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT the camera writes the full image to mFileTemp, so the
						// camera result reads nothing from the returned intent.
						mIntent.putExtra(MediaStore.EXTRA_OUTPUT,	Uri.fromFile(mFileTemp));
						startActivityForResult(mIntent, RESULT_FROM_CAMERA);
						dialog.cancel();


					}
				});

		mGallerybtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent it_gallary = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(it_gallary, RESULT_FROM_GALLERY);
						dialog.cancel();
					}
				});

		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks fall through and leave the user on this grid.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

				case RESULT_FROM_GALLERY:

					selectedImageUri = data.getData();
					// The URI is handed over through a static field, not intent extras.
					Jacb_Brwn_Util.selectedImageUri = selectedImageUri;
					Intent newIntent2 = new Intent(Jacb_Brwn_BackgroundActivity.this, Jacb_Brwn_CropImage.class);
					startActivity(newIntent2);
					break;

				case RESULT_FROM_CAMERA:

					// Null is the signal for the crop screen to decode the camera temp file
					// instead of a URI.
					Jacb_Brwn_Util.selectedImageUri = null;
					Intent newIntent1 = new Intent(Jacb_Brwn_BackgroundActivity.this, Jacb_Brwn_CropImage.class);

					startActivity(newIntent1);
					break;
			}
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back always returns to the main screen, shows the interstitial if loaded, and closes
		// this screen.
		Intent intent = new Intent(Jacb_Brwn_BackgroundActivity.this, Jacb_Brwn_MainActivity.class);

		startActivity(intent);
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
		finish();

	}

}
