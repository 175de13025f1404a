/*
 * Loads the photo chosen on the previous screen into a cropping view and lets the user rotate or
 * mirror it before cropping. If Jacb_Brwn_Util.selectedImageUri is set, the image comes from that
 * URI. Otherwise it comes from the camera temp file, with an orientation adjustment. Every
 * transform replaces bmp with a new bitmap and reloads the view. Next stores the current crop in
 * Jacb_Brwn_Util.bmp and opens the editor. Back clears to the main screen.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class Jacb_Brwn_CropImage extends Activity {


	CropImageView cropimage;
	int screenWidth, screenHeight;
	ImageButton btnnext1;
	ImageButton btnback;
	Uri selectedImageUri;
	Bitmap bmp;
	/**
	 * Same path as the camera output chosen in Jacb_Brwn_BackgroundActivity, rebuilt by the same
	 * mounted-storage test.
	 */
	private File mFileTemp;
	ImageView rotate,vflip,hflip;
	/**
	 * Flip toggles. Both branches of each handler apply the same mirror, so these only track
	 * whether an odd number of flips is in effect.
	 */
	int v=0,h=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_activity_cropimage);
		btnnext1=(ImageButton)findViewById(R.id.btnnext1);
		cropimage=(CropImageView)findViewById(R.id.cropimage);
		btnback=(ImageButton)findViewById(R.id.btnback);
		rotate=(ImageView)findViewById(R.id.rotate);
		vflip=(ImageView)findViewById(R.id.vflip);
		hflip=(ImageView)findViewById(R.id.hflip);

		btnback.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Jacb_Brwn_CropImage.this,Jacb_Brwn_MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						finish();
						startActivity(intent);

					}
				});

		// Screen size in pixels is passed to the decode helpers as size arguments.
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		if (Jacb_Brwn_Util.selectedImageUri != null)
		{

			selectedImageUri = Jacb_Brwn_Util.selectedImageUri;
			try {
				bmp = Jacb_Brwn_AdjustBitmap.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri,screenHeight);
				// copy(..., true) yields a mutable ARGB_8888 bitmap for the transforms and crop
				// that follow.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888 , true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mFileTemp = new File(Environment.getExternalStorageDirectory(), Jacb_Brwn_Util.TEMP_FILE_NAME);
			} else {
				mFileTemp = new File(getFilesDir(), Jacb_Brwn_Util.TEMP_FILE_NAME);
			}
			bmp = Jacb_Brwn_AdjustBitmap.decodeFile(mFileTemp,screenHeight, screenWidth);
			// The orientation step takes the already decoded bitmap, so decoding must come first.
			bmp = Jacb_Brwn_AdjustBitmap.adjustImageOrientation(mFileTemp, bmp);
			bmp = bmp.copy(Bitmap.Config.ARGB_8888 , true);
		}
		cropimage.setImageBitmap(bmp);
		
		btnnext1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						// The crop is taken at click time, so it reflects the current rectangle
						// and any rotations or flips. It reaches the editor through a static
						// field.
						Jacb_Brwn_Util.bmp = cropimage.getCroppedImage();
						Intent intent = new Intent(Jacb_Brwn_CropImage.this,Jacb_Brwn_EditorActivity.class);
					
						startActivity(intent);

					}
				});
		

		rotate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						// A -90 degree turn is counter-clockwise and swaps the dimensions, for
						// example 400x300 becomes 300x400.
						bmp = rotate(bmp, -90.0f);
						cropimage.setImageBitmap(bmp);
						


					}
				});
		vflip.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						if(v == 0)
						{
							Matrix m = new Matrix();
							// A vertical scale of -1 mirrors top to bottom, and createBitmap keeps
							// the same width and height.
							m.preScale(1, -1);
							bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
							cropimage.setImageBitmap(bmp);
							v=1;
						
						}
							else {
								
								Matrix m = new Matrix();
								m.preScale(1,-1);
								bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
								cropimage.setImageBitmap(bmp);
								v=0;
									
							}
						
						
					}
				});
		
		hflip.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						if (h == 0) {
							Matrix m = new Matrix();
							// A horizontal scale of -1 mirrors left to right.
							m.preScale(-1, 1);
							bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
							cropimage.setImageBitmap(bmp);
							h=1;
						}
						else {
							
							
							Matrix m = new Matrix();
							m.preScale(-1, 1);
							bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
							cropimage.setImageBitmap(bmp);
							h=0;
							
						}
						
						
					}
				});
		
		
		
		
	}
	
	/**
	 * Returns a new bitmap. createBitmap shifts the rotated content into positive bounds, and
	 * filtering smooths the edges at angles that are not multiples of 90.
	 */
	public static Bitmap rotate(Bitmap src, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same route as the on-screen back button: main activity with clear flags, then close this
		// screen.
		Intent intent = new Intent(Jacb_Brwn_CropImage.this,Jacb_Brwn_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
		startActivity(intent);

	}

}
