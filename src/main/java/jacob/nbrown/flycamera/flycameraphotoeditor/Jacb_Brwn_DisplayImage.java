/*
 * A full-screen gallery of the images saved in a folder named after the app on external storage.
 * onCreate loads the banner and interstitial ads, decodes every file in the folder into a Bitmap,
 * wraps each Bitmap in an ImageView and hands the views to a ViewPager, which opens at the index
 * passed in the "pos" extra. Both the back button and the system back key return to
 * Jacb_Brwn_Mywork with the task cleared; the system back key also shows the interstitial if it
 * has loaded.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Jacb_Brwn_DisplayImage extends Activity
{
	ViewPager pager;
	Jacb_Brwn_ImagePagerAdapter pageradapter;	
		File path;
	Bitmap[] bit;
	String[] fileNames;
	int i,pno;
	ImageButton btnback1;
	InterstitialAd entryInterstitialAd;
	int pos=0;
	int bitmapIndex=0;
	String p;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_activity_displayimage);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();

		entryInterstitialAd.loadAd(adRequest);
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		btnback1=(ImageButton)findViewById(R.id.btnback);

	
		pager=(ViewPager)findViewById(R.id.pager);

		Intent in=getIntent();

		pos=in.getIntExtra("pos", 0);

		path = new File(Environment.getExternalStorageDirectory(), (getResources().getString(R.string.app_name)));
		if(path.exists())
		{
			fileNames = path.list();	
			// Sorting by name, then filling bit from the last name down, puts the highest-sorting
			// file at page 0; with names a, b, c the pages are c, b, a.
			Arrays.sort(fileNames);
			pno=fileNames.length;
			
			
			bit = new Bitmap[fileNames.length];
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			if (fileNames.length > 0)
			{
				for (  i = fileNames.length-1; i>=0; i--)
				{
					
					
					// bitmapIndex counts up while i counts down, so each decoded file fills the
					// next array slot; the display's height and width in pixels are passed along.
					bit[bitmapIndex] = Jacb_Brwn_AdjustBitmap.decodeFile(new File(path, fileNames[i]), metrics.heightPixels, metrics.widthPixels);

					
					bitmapIndex++;
				}
			}

		}

		List<ImageView> images = new ArrayList<ImageView>();
		
		for (i=0; i <= bit.length-1; i++)
		{
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(bit[i]);
			images.add(imageView);
		}
		pageradapter=new Jacb_Brwn_ImagePagerAdapter(images);
		
		pager.setAdapter(pageradapter);
		// pos is a page index in the reversed order built above, and the default of 0 opens on the
		// highest-sorting file.
		pager.setCurrentItem(pos);
		
		
		btnback1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Jacb_Brwn_DisplayImage.this, Jacb_Brwn_Mywork.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// CLEAR_TASK together with finishAffinity removes the existing activities, so
				// Jacb_Brwn_Mywork becomes the only screen and back will not return to this
				// gallery.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finishAffinity();
			}
		});
	}
	public void onBackPressed()
	{
		Intent intent = new Intent(Jacb_Brwn_DisplayImage.this, Jacb_Brwn_Mywork.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// The interstitial is shown only if loading has finished by now; otherwise the user leaves
		// without an ad.
		if (entryInterstitialAd.isLoaded())
		{
			entryInterstitialAd.show();
		}
		finishAffinity();
		
	}




}
