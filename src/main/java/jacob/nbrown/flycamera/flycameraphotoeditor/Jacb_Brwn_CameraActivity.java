/*
 * Runs a camera screen that shows a live preview, takes up to two pictures, and saves each one as
 * a PNG snapshot of the on-screen layout. A capture click runs a task that increments count and
 * calls CaptureSnap. Its picture callback decodes and rotates the JPEG into the image view, then
 * calls save(), which writes the file, registers it with the media store and appends its path to
 * strlist, and then calls reSetCamera(). The surface callbacks open, configure and release the
 * camera, with flag choosing back or front. When count reaches 2, strlist is handed to the next
 * screen as the "PicList" extra.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own touch, surface and click listener, so surface lifecycle events, image
 * gestures and every button registered with setOnClickListener(this) all arrive here and share the
 * fields below.
 */
@SuppressLint({ "NewApi", "HandlerLeak", "DefaultLocale", "SdCardPath", "InlinedApi", "CutPasteId" })
public class Jacb_Brwn_CameraActivity extends Activity implements View.OnTouchListener, SurfaceHolder.Callback, View.OnClickListener {

	ImageView iv;
	LinearLayout llmain;
	FrameLayout rl;
	RelativeLayout rl_main;
	// True from the moment a decoded capture is shown until reSetCamera restarts the preview.
	// While it is true, CaptureSnap restarts the preview instead of taking another picture.
	boolean alreadyCaptured;

	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	ImageButton btn_back;

	String path, PackageName;
	String name, fname;

	Bitmap bmp, resultbitmap;
	Canvas canvas;
	Camera.Size size;
	List<Camera.Size> sizeList;
	Handler handler;
	TextView txt_img_counter;
	FrameLayout rl_trance;
	RelativeLayout Rl_btntoggle, Rl_autofocus;
	TextView Time_5_sec, Time_10_sec, Time_15_sec, Time_20_sec, Time_30_sec, Time_45_sec, Time_60_sec;

	CountDownTimer CDT;

	File myDir, Outfile;
	Runnable runabletimer;
	Timer timer;
	TimerTask timerTask;
	Thread thread_captured;
	String photoTemp;

	String mImagesPath;
	File mFileTemp;
	int currentPictureID = 0;
	MediaPlayer mp;

	Button save, recap, extra;
	ImageButton reverseButton;

	Button btn_clone_3;

	// Number of captures started. Only the capture task increments it, and only while it is below
	// 2. save() and the completion handler read it to choose which buttons to show and when to
	// leave the screen.
	int count = 0;
	int count_time = 0;
	float startRotation = 0f;

	ImageButton capture;
	// When two cameras exist, flag picks the one surfaceCreated opens: true opens the back camera,
	// false the front. It is flipped on each open, after each picture and on pause. isfrontcamera
	// is true when at least two cameras are reported.
	boolean flag = true, isfrontcamera;
	boolean isTimerOn = false, ispopshow = false;
	BitmapFactory.Options opts;
	int camId;
	Camera mCamera;
	// Holds the two pointers' coordinates from the moment the second finger went down. Null means
	// the current gesture applies no rotation.
	float[] lastEvent = null;
	int height, width, cameraCount;
	// matrix is the gesture transform applied to the touched image. matrix1 rotates each captured
	// bitmap and is reset after every use.
	Matrix matrix = new Matrix();
	Matrix matrix1 = new Matrix();
	PointF mid = new PointF();

	// Gesture modes for onTouch; only their distinctness matters.
	static final int NONE = 5;
	static final int DRAG = 6;
	static final int ZOOM = 7;
	int mode = DRAG;

	private float newRot = 0f;
	private float oldDist = 1f;

	int pictureTimer = 0;
	int picturesToTake = 1;
	// True while the camera preview runs, so surfaceChanged knows to stop it before restarting it
	// on the resized surface.
	boolean previewing = false;

	Matrix savedMatrix = new Matrix();

	PointF start = new PointF();

	boolean state = true;
	int previewHeight, screenWidth;
	// Absolute paths of the saved PNGs in capture order, passed on as the "PicList" extra.
	ArrayList<String> strlist = new ArrayList<String>();

	// Builds the views, counts cameras and registers the surface callback. The camera itself is
	// opened later, in surfaceCreated. The reverse button calls this again on the same instance,
	// so fields such as count, flag and ispopshow keep their values across that call.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_activity_camera);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// HelpDialog sets ispopshow to true, so a repeat call from the reverse button does not
		// show the help popup again.
		if (ispopshow == false) {
			HelpDialog();
		}

		llmain = (LinearLayout) findViewById(R.id.llmain);
		PackageName = this.getResources().getString(R.string.app_name);
		alreadyCaptured = false;

		statusTextField = (TextView) findViewById(R.id.statusText);
		Rl_btntoggle = (RelativeLayout) findViewById(R.id.rl_btntoggle);

		cameraCount = Camera.getNumberOfCameras();
		Log.d("Bitmap", "Camera count: " + cameraCount);
		// Switching between cameras needs at least two. With one camera, surfaceCreated calls
		// Camera.open() with no index.
		if (cameraCount < 2) {
			isfrontcamera = false;
		} else {
			isfrontcamera = true;
		}
		opts = new BitmapFactory.Options();
		// A sample size of 2 halves both dimensions when decoding. For example, a 4000x3000 JPEG
		// decodes to 2000x1500, a quarter of the pixels.
		opts.inSampleSize = 2;
		Log.v("create", "in create");

		capture = (ImageButton) findViewById(R.id.capture);
		capture.setOnClickListener(this);
		capture.setAlpha(1.0f);
		capture.setEnabled(true);

		reverseButton = (ImageButton) findViewById(R.id.revers);
		reverseButton.setOnClickListener(this);

		rl_main = (RelativeLayout) findViewById(R.id.rl_sub_main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		prefs.edit();

		statusTextField = (TextView) findViewById(R.id.statusText);
		Rl_btntoggle = (RelativeLayout) findViewById(R.id.rl_btntoggle);

		DisplayMetrics met = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(met);
		// The surface buffer is fixed at the display width by 1280, for example 720x1280 on a
		// 720-pixel-wide screen. save() scales its snapshot to this width.
		previewHeight = 1280;

		screenWidth = met.widthPixels;

		rl = (FrameLayout) findViewById(R.id.rl);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView2);
		surfaceView.setDrawingCacheEnabled(true);
		surfaceView.getHolder().setFixedSize(screenWidth, previewHeight);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are what camera preview needs on older platforms; newer ones set the
		// surface type automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		btn_clone_2 = (ImageButton) findViewById(R.id.btn_clone_2);
		btn_clone_2.setOnClickListener(this);

		btn_clone_3 = (Button) findViewById(R.id.btn_clone_3);
		btn_clone_3.setOnClickListener(this);
		btn_clone_3.setVisibility(View.GONE);

		iv = (ImageView) findViewById(R.id.image);
		txt_img_counter = (TextView) findViewById(R.id.txt_img_counter);

		btn_clone_2.setEnabled(false);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		// count is 0 only before any capture. A repeat call after a capture leaves the clone
		// buttons in the state save() gave them.
		if (count == 0) {
			btn_clone_2.setAlpha(0.3f);
			btn_clone_3.setAlpha(0.3f);

			btn_clone_2.setEnabled(false);
			btn_clone_3.setEnabled(false);

		}

	}

	// Repeats onCreate's view and camera setup without setContentView, the help dialog or the
	// preferences edit. It also attaches this activity as the touch listener of the image and its
	// frame, so gestures reach onTouch.
	@SuppressLint("NewApi")
	protected void onCreateere(Bundle savedInstanceState) {

		Log.d("abc", "onCraeteere ma aav u");

		alreadyCaptured = false;

		cameraCount = Camera.getNumberOfCameras();
		Log.d("Bitmap", "Camera count: " + cameraCount);
		if (cameraCount < 2) {
			isfrontcamera = false;
		} else {
			isfrontcamera = true;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;

		capture = (ImageButton) findViewById(R.id.capture);
		capture.setOnClickListener(this);
		capture.setAlpha(1.0f);
		capture.setEnabled(true);

		reverseButton = (ImageButton) findViewById(R.id.revers);
		reverseButton.setOnClickListener(this);

		rl_main = (RelativeLayout) findViewById(R.id.rl_sub_main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		rl = (FrameLayout) findViewById(R.id.rl);

		DisplayMetrics met = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(met);
		previewHeight = 1280;
		screenWidth = met.widthPixels;

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView2);
		surfaceView.setDrawingCacheEnabled(true);
		surfaceView.getHolder().setFixedSize(screenWidth, previewHeight);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		iv = (ImageView) findViewById(R.id.image);
		iv.setOnTouchListener(this);
		rl.setOnTouchListener(this);

		btn_clone_2 = (ImageButton) findViewById(R.id.btn_clone_2);
		btn_clone_2.setOnClickListener(this);

		btn_clone_3 = (Button) findViewById(R.id.btn_clone_3);
		btn_clone_3.setOnClickListener(this);
		btn_clone_3.setVisibility(View.GONE);

		txt_img_counter = (TextView) findViewById(R.id.txt_img_counter);

		btn_clone_2.setEnabled(false);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		if (count == 0) {
			btn_clone_2.setAlpha(0.3f);
			btn_clone_3.setAlpha(0.3f);

			btn_clone_2.setEnabled(false);
			btn_clone_3.setEnabled(false);

		}

	}

	// Turns one-finger drags into translation and two-finger gestures into scaling plus rotation.
	// Each move event rebuilds the transform from savedMatrix, the matrix captured when the
	// gesture started, so successive moves do not compound.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			// The snapshot the drag offsets are applied to, taken at the first finger down.
			savedMatrix.set(matrix);

			start.set(event.getX(), event.getY());

			mode = DRAG;
			lastEvent = null;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			// The reference distance; each later move scales by newDist / oldDist.
			oldDist = spacing(event);

			savedMatrix.set(matrix);

			midPoint(mid, event);

			mode = ZOOM;
			lastEvent = new float[4];
			lastEvent[0] = event.getX(0);
			lastEvent[1] = event.getX(1);
			lastEvent[2] = event.getY(0);
			lastEvent[3] = event.getY(1);
			// The finger-line angle at the start of the gesture; moves rotate by the difference
			// from it.
			startRotation = rotation(event);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the zoom. Further moves fall into the drag branch, which
			// starts again from savedMatrix and start.
			mode = NONE;
			lastEvent = null;
			break;

		case MotionEvent.ACTION_MOVE:
			// Two-finger zoom and rotate; anything else falls through to a drag
			if (mode == ZOOM && event.getPointerCount() == 2) {
				float newDist = spacing(event);

				matrix.set(savedMatrix);
				// Distances of 10 px or less skip scaling, which avoids extreme ratios when the
				// fingers nearly touch. For example, with oldDist 200 and newDist 300 the image
				// scales by 1.5 about the midpoint.
				if (newDist > 10f) {
					float scale = (newDist / oldDist);

					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				if (lastEvent != null) {

					newRot = rotation(event);

					// Rotation is about the view's centre, not the finger midpoint. For example, a
					// start angle of 30 and a current angle of 75 rotate by 45 degrees. The break
					// skips the translation below, so a two-finger move scales and rotates but
					// does not pan.
					matrix.postRotate((newRot - startRotation), iv.getMeasuredWidth() / 2, iv.getMeasuredHeight() / 2);
					break;
				}
			}

			// Drag offset from the down point. For example, down at (100,100) and now at (160,90)
			// translates by (60,-10) on top of savedMatrix.
			matrix.set(savedMatrix);
			matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			break;
		}

		// Returning true consumes the event, so the later move and up events of the same gesture
		// are delivered here.
		view.setImageMatrix(matrix);
		return true;
	}

	// Straight-line distance between the first two pointers; for example, (0,0) and (30,40) give
	// 50. Callers only use it when two pointers are down.
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Writes into the given point rather than returning a new one, so no object is allocated per
	// event.
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// atan2 of the pointer deltas, converted to degrees in the range -180 to 180. For example, dx
	// = -100 and dy = -100 give -135.
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private TextView statusTextField;

	SurfaceView surfaceView;

	// Restarts the preview on the resized surface, stopping a running one first. If no camera is
	// open, it does nothing.
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (previewing) {
			Log.d("Bitmap", "stop preview.");
			mCamera.stopPreview();
			previewing = false;
		}

		if (mCamera != null) {
			try {
				Log.d("Bitmap", "camera not null");
				mCamera.setPreviewDisplay(surfaceHolder);
				mCamera.startPreview();
				Log.d("Bitmap", "Start preview.");
				previewing = true;
			} catch (IOException e) {
				Log.d("Bitmap", "Camera exception");
				e.printStackTrace();
			}
		}
	}

	SurfaceHolder surfaceHolder;

	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Looks up the frame background as a drawable whose name is the value onResume read from
		// preferences.
		rl.setBackgroundResource(this.getResources().getIdentifier(name, "drawable", this.getPackageName()));

		// With a single camera, Camera.open() opens the first back-facing one. Otherwise the
		// facing constant is passed as the camera index and flag alternates between the two.
		if (isfrontcamera == false) {

			mCamera = Camera.open();
			camId = CameraInfo.CAMERA_FACING_BACK;
		}

		else {
			if (flag == true) {

				camId = CameraInfo.CAMERA_FACING_BACK;
				mCamera = Camera.open(camId);
				flag = false;
			} else {

				camId = CameraInfo.CAMERA_FACING_FRONT;
				mCamera = Camera.open(camId);
				flag = true;
			}
		}
		// getOrientation returns the display rotation; only the unrotated case takes the first
		// branch.
		int orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

		if (orientation == Surface.ROTATION_0) {
			Log.d("Bitmap", "orio:==Landscapeeed");
			Camera.Parameters p = mCamera.getParameters();

			int pictureHeight = p.getPictureSize().height;
			int pictureWidth = p.getPictureSize().width;

			Log.d("Bitmap", "mool height" + previewHeight + " mool width: " + screenWidth);

			Log.d("Bitmap", "pic height" + pictureHeight + " Pic width: " + pictureWidth);
			Log.d("Bitmap", "preview height" + p.getPreviewSize().height + " Preview width: " + p.getPreviewSize().width);

			// Chooses the supported picture size with the largest area. For example, 1920x1080
			// (2,073,600 pixels) beats 1280x960 (1,228,800 pixels).
			int index = 0, max = 0;
			sizeList = p.getSupportedPictureSizes();
			for (int i = 0; i < sizeList.size(); i++) {

				Camera.Size s = sizeList.get(i);

				int size = s.height * s.width;
				if (size > max) {
					index = i;
					max = size;
				}
			}

			int resolutionWidth = sizeList.get(index).width;
			int resolutionHeight = sizeList.get(index).height;

			p.setPictureSize(resolutionWidth, resolutionHeight);
			// The preview becomes 1280 by the screen width only when the current picture height
			// exceeds 1280 and that exact size is in the supported list. Camera.Size equality
			// compares width and height.
			if (pictureHeight > previewHeight && p.getSupportedPreviewSizes().contains(mCamera.new Size(previewHeight, screenWidth))) {
				p.setPreviewSize(previewHeight, screenWidth);
				p.setPictureSize(resolutionWidth, resolutionHeight);
			}
			// Rotates the preview 90 degrees clockwise for this rotation; the other branch leaves
			// it unrotated.
			mCamera.setDisplayOrientation(90);
			mCamera.setParameters(p);
		} else {
			Log.d("Bitmap", "orio:==Portraitted");

			// In every rotation other than 0, only JPEG quality changes; the picture size is read
			// and written back unchanged.
			Camera.Parameters p = mCamera.getParameters();
			p.setJpegQuality(100);
			size = p.getPictureSize();
			p.setPictureSize(size.width, size.height);
			Log.d("Bitmap", "Picture sizesize_width" + size.width + "size_height" + size.width);

			mCamera.setDisplayOrientation(0);
			mCamera.setParameters(p);
		}

	}

	// Releases the camera whenever the surface goes away, so the next surfaceCreated can open
	// either camera again.
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
		Log.d("Bitmap", "stop preview.");
		mCamera.release();
		mCamera = null;
		previewing = false;
	}

	// A single shared listener releases each beep player as soon as it finishes playing.
	class ReleaseListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	}

	MediaPlayer.OnCompletionListener releaseMediaPlayerFunction = new ReleaseListener();

	// Each call creates a new player and overwrites mp. The completion listener frees the player
	// once playback ends.
	void playTimerBeep() {

		mp = MediaPlayer.create(this, R.raw.electric_beep);
		mp.start();

		mp.setOnCompletionListener(releaseMediaPlayerFunction);
	}

	void playCaptureBeep() {

		mp = MediaPlayer.create(this, R.raw.focus);
		mp.start();

		mp.setOnCompletionListener(releaseMediaPlayerFunction);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The task increments count and calls CaptureSnap off the main thread. The picture
		// callback and save() run later through the camera. onPostExecute dims the button, beeps
		// and schedules the handler 5000 ms later. strlist is read when the handler runs, so paths
		// that save() adds within that delay are included.
		case R.id.capture:
			try {
				isTimerOn = false;
				capture.setEnabled(true);
				new AsyncTask<Void, Void, Void>() {
					ProgressDialog pd;

					@Override
					protected void onPreExecute() {

						pd = new ProgressDialog(Jacb_Brwn_CameraActivity.this);
						pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_dialogue));
						pd.setInverseBackgroundForced(true);
						pd.setMessage("Progress......");
						pd.setCanceledOnTouchOutside(false);
						pd.setCancelable(false);
						pd.show();
						super.onPreExecute();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// From the third tap on, count stays at 2 and no picture is taken, but the
						// dialog still shows and the handler is still scheduled.
						if (count < 2) {

							count++;

							CaptureSnap();

						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						txt_img_counter.setText(Integer.toString(count));
						capture.setEnabled(false);
						capture.setAlpha(0.3f);

						playCaptureBeep();

						new CompletionHandler().sendMessageDelayed(new Message(), 5000);

					}

					class CompletionHandler extends Handler {
						@Override
						public
						void handleMessage(Message msg) {
							// After the second capture, the handler opens the erase screen with
							// the saved paths. The progress dialog is dismissed either way.
							if (count == 2) {

								Intent it = new Intent(Jacb_Brwn_CameraActivity.this, Jacb_Brwn_EraseActivity.class);
								it.putStringArrayListExtra("PicList", strlist);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(it);
							}
							pd.dismiss();
						}
					}
				}.execute();
			} catch (Exception e) {
			}

			break;

		// Hides the other option and opens the erase screen with the saved paths.
		case R.id.btn_clone_2:
			btn_clone_3.setVisibility(View.GONE);
			new Clone().execute();
			break;

		// Hides the other option and opens the main screen with the saved paths.
		case R.id.btn_clone_3:
			btn_clone_2.setVisibility(View.GONE);
			new Clone1().execute();
			break;

		case R.id.revers:
			if (isfrontcamera == true) {
				// Re-running onCreate replaces the layout. The old surface is destroyed, releasing
				// the camera, and the new surface's surfaceCreated opens the camera that flag now
				// selects.
				onCreate(null);
			} else {
				Toast.makeText(this, "Front Camera Not Detected.", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	// Shows a non-cancelable progress dialog, does no background work, then starts the erase
	// screen with strlist and closes the dialog.
	class Clone extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(Jacb_Brwn_CameraActivity.this);
			pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_dialogue));
			pd.setInverseBackgroundForced(true);
			pd.setMessage("Progress......");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Intent itt = new Intent(Jacb_Brwn_CameraActivity.this, Jacb_Brwn_EraseActivity.class);
			itt.putStringArrayListExtra("PicList", strlist);
			itt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(itt);
			pd.dismiss();

		}

	}

	// Same as Clone, but the target is the main screen.
	class Clone1 extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(Jacb_Brwn_CameraActivity.this);
			pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_dialogue));
			pd.setInverseBackgroundForced(true);
			pd.setMessage("Progress......");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Intent it = new Intent(Jacb_Brwn_CameraActivity.this, Jacb_Brwn_MainActivity.class);
			it.putStringArrayListExtra("PicList", strlist);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
			pd.dismiss();
		}

	}

	boolean v_flag = true;

	// Only the JPEG callback is passed to takePicture. If a capture is still on display, the
	// preview is restarted instead of taking a new picture.
	private void CaptureSnap() {
		if (alreadyCaptured == true) {

			reSetCamera();

		} else {
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				public void onPictureTaken(byte[] data, Camera camera) {
					// An empty JPEG restarts this activity instead of decoding.
					if (data.length == 0) {
						finish();
						startActivity(new Intent(Jacb_Brwn_CameraActivity.this, Jacb_Brwn_CameraActivity.class));
						return;
					}

					surfaceView.setVisibility(View.INVISIBLE);
					// flag is flipped here as well as in surfaceCreated, which changes the camera
					// the next surface creation opens.
					flag = !flag;
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

					// Back-camera frames are rotated 90 degrees. Front-camera frames are mirrored
					// vertically and then rotated 270 degrees. For example, a 2000x1500 decode
					// becomes 1500x2000.
					if (camId == CameraInfo.CAMERA_FACING_BACK) {
						matrix1.postRotate(90);
					} else {
						matrix1.preScale(1.0f, -1.0f);
						matrix1.postRotate(270);
					}
					int wi = bmp.getWidth();
					int he = bmp.getHeight();

					Log.d("Bitmap", "Bitmap width: " + wi + " Height: " + he);
					Log.d("Bitmap", "width: " + screenWidth + " Height: " + previewHeight);

					Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, wi, he, matrix1, true);
					iv.setVisibility(View.VISIBLE);

					iv.setImageBitmap(rotatedBitmap);

					// The reset keeps rotations from piling up across captures.
					matrix1.reset();

					alreadyCaptured = true;

					capture.setEnabled(false);
					capture.setAlpha(0.3f);

					// The cache must be on so save() can read the layout, with the capture in it,
					// as a bitmap.
					rl_main.setDrawingCacheEnabled(true);

					// Order matters. save() snapshots the layout while the captured image is
					// visible, and only afterwards does reSetCamera hide it and restart the
					// preview.
					save();
					reSetCamera();

				}
			});

		}
	}

	// Reads the file path from the returned item's DATA column, decodes it at half size, and
	// scales it to the screen width by 1280. It is shown with MATRIX scaling so the touch gestures
	// can move it.
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// picking a picture from the gallery

		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

			final String[] filecolumnPath = { MediaStore.Images.Media.DATA };

			Cursor c = getContentResolver().query(data.getData(), filecolumnPath, null, null, null);

			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filecolumnPath[0]);

			path = c.getString(columnIndex);
			c.close();

			Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path, opts), screenWidth, previewHeight, true);

			iv.setVisibility(View.VISIBLE);
			surfaceView.setVisibility(View.INVISIBLE);

			iv.setScaleType(ImageView.ScaleType.MATRIX);
			iv.setImageBitmap(bitmap);

		}

	}

	// Re-enables capture, swaps the still image back for the live preview and clears
	// alreadyCaptured, ready for the next picture.
	private void reSetCamera() {

		capture.setAlpha(1.0f);
		capture.setEnabled(true);

		Log.d("Bitmap", "elseeeeeee");
		surfaceView.setVisibility(View.VISIBLE);

		mCamera.startPreview();
		iv.setVisibility(View.INVISIBLE);
		Log.d("main", "bitmapTemp");
		alreadyCaptured = false;
	}

	// Stops the countdown and any sound, then returns to the main screen with the task cleared.
	// With fewer than five captures, the capture button is also dimmed and disabled.
	@Override
	public void onBackPressed() {

		isTimerOn = false;

		previewing = false;
		if (CDT != null) {
			CDT.cancel();
		}

		if (mp != null) {
			mp.release();
			mp = null;
		}

		if (count < 5) {
			Intent bstart = new Intent(Jacb_Brwn_CameraActivity.this, Jacb_Brwn_MainActivity.class);
			bstart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(bstart);
			capture.setAlpha(0.3f);
			capture.setEnabled(false);
			return;
		}

		Intent backstart = new Intent(Jacb_Brwn_CameraActivity.this, Jacb_Brwn_MainActivity.class);
		backstart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(backstart);

	}

	// Asks the media scanner to index the new file so gallery apps can list it.
	private void refreshGallery(File file) {

		capture.setAlpha(0.3f);
		capture.setEnabled(false);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	// Flattens rl_main's drawing cache, scaled to the screen width by the surface height, into a
	// new ARGB bitmap. It writes that bitmap as a PNG under external storage in "tempclone",
	// inserts a media store row for it, appends the path to strlist, and sets the clone buttons
	// according to count.
	private void save() {
		capture.setAlpha(0.3f);
		capture.setEnabled(false);

		bmp = Bitmap.createScaledBitmap(rl_main.getDrawingCache(), screenWidth, surfaceView.getHeight(), false);

		// create a File object for the parent directory
		myDir = new File(Environment.getExternalStorageDirectory().toString() + "/tempclone");
		// have the object build the directory structure, if needed.
		myDir.mkdirs();
		// create a File object for the output file
		fname = "Image-" + new Random().nextInt(1000) + ".png";

		// The random number runs from 0 to 999, so two captures can get the same name. The older
		// file is then deleted and replaced, and strlist holds that path twice.
		Outfile = new File(myDir, fname);
		if (Outfile.exists()) {
			Outfile.delete();
		}
		try {

			// The result is the same size as bmp, so drawing bmp at the origin copies it pixel for
			// pixel.
			resultbitmap = Bitmap.createBitmap(screenWidth, surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(resultbitmap);

			matrix.postTranslate(0, 20);
			canvas.drawBitmap(bmp, 0, 0, null);

			// open the output file for writing the image
			FileOutputStream out = new FileOutputStream(Outfile);

			// compress and write the image accordingly
			// file format and quality specifications
			resultbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			ContentValues image = new ContentValues();
			image.put(Images.Media.TITLE, "Grouper");
			image.put(Images.Media.DISPLAY_NAME, fname);
			image.put(Images.Media.DESCRIPTION, "App Image");
			image.put(Images.Media.DATE_ADDED, System.currentTimeMillis());
			image.put(Images.Media.MIME_TYPE, "image/png");
			image.put(Images.Media.ORIENTATION, 0);

			File parent = Outfile.getParentFile();
			// The bucket id is the hashCode of the lowercased folder path, and the bucket name is
			// the folder's lowercased name.
			image.put(Images.ImageColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
			image.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
			// Raw column names for the file's byte size and absolute path.
			image.put("_size", Outfile.length());
			image.put("_data", Outfile.getAbsolutePath());
			getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, image);
			// Turning the cache off frees it, so the next capture rebuilds it from the current
			// layout.
			rl_main.setDrawingCacheEnabled(false);

			refreshGallery(Outfile);
			strlist.add(Outfile.getAbsolutePath());

			// After the first save, both clone options stay dimmed. After the second, only
			// btn_clone_2 is offered.
			if (count == 1) {

				btn_clone_2.setAlpha(0.3f);
				btn_clone_3.setAlpha(0.3f);

				btn_clone_2.setEnabled(false);
				btn_clone_3.setEnabled(false);

			}

			else if (count == 2) {

				isTimerOn = false;
				btn_clone_2.setAlpha(1.0f);
				btn_clone_2.setEnabled(true);
				btn_clone_2.setVisibility(View.VISIBLE);

				btn_clone_3.setVisibility(View.GONE);

				btn_clone_3.setEnabled(false);
				btn_clone_3.setAlpha(0.3f);

			}

			else if (count == 3) {

				isTimerOn = false;
				btn_clone_2.setAlpha(0.3f);
				btn_clone_2.setEnabled(false);
				btn_clone_2.setVisibility(View.GONE);

				btn_clone_3.setEnabled(true);
				btn_clone_3.setAlpha(1.0f);
				btn_clone_3.setVisibility(View.VISIBLE);
			}

			else if (count == 4) {

				if (CDT != null) {
					CDT.cancel();
				}

				isTimerOn = false;

				btn_clone_2.setEnabled(false);
				btn_clone_2.setAlpha(0.3f);

				btn_clone_3.setEnabled(false);
				btn_clone_3.setAlpha(0.3f);

				// Shows a progress layout, then opens the main screen with the saved paths.
				new AsyncTask<Void, Void, Void>() {
					ProgressDialog pd;

					@Override
					protected void onPreExecute() {

						pd = new ProgressDialog(Jacb_Brwn_CameraActivity.this);

						// The custom layout is set after show(), once the dialog has built its
						// default content, so the inflated view replaces that content.
						View v = getLayoutInflater().inflate(R.layout.jacb_brwn_progress, null);
						pd.show();
						pd.setContentView(v);
						pd.setCancelable(false);

					}

					@Override
					protected Void doInBackground(Void... params) {

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						Intent itty = new Intent(Jacb_Brwn_CameraActivity.this, Jacb_Brwn_MainActivity.class);

						itty.putStringArrayListExtra("PicList", strlist);
						itty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(itty);

						pd.dismiss();
					}

				}.execute();

			}

		} catch (Exception e) {
			// Any failure while writing or inserting is only logged, and the button updates after
			// it are skipped.
			e.printStackTrace();
		}

	}

	// The flip cancels surfaceCreated's own flip. For example, with flag true, the back camera
	// opens and flag becomes false; pausing sets it back to true, so resuming reopens the back
	// camera.
	@Override
	protected void onPause() {

		super.onPause();

		flag = !flag;
		capture.setAlpha(0.3f);
		capture.setEnabled(false);

		// Recycling frees pixel memory; save() creates new bitmaps for the next capture.
		if (bmp != null) {
			bmp.recycle();
		}
		if (resultbitmap != null) {
			resultbitmap.recycle();

		}

	}

	// Reads the background name from preferences, defaulting to "s0", and applies the drawable of
	// that name to the frame.
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("Bitmap", "onresume");
		if (rl != null) {

			name = prefs.getString("name", "s0");
			Log.d("Bitmap", "rl enteredddd................");
			rl.setBackgroundResource(this.getResources().getIdentifier(name, "drawable", this.getPackageName()));

			Log.d("Bitmap", "bg set");
		}
	}

	private Dialog builder;

	// A non-cancelable two-step help popup. The first Next shows the second image and counts that
	// step in count_time; the next press dismisses the popup.
	private void HelpDialog() {
		ispopshow = true;

		builder = new Dialog(Jacb_Brwn_CameraActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		builder.setContentView(R.layout.jacb_brwn_popup);

		final ImageView img = (ImageView) builder.findViewById(R.id.img);

		ImageButton next = (ImageButton) builder.findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (count_time == 0) {

					count_time++;

					img.setImageBitmap(BitmapFactory.decodeResource(Jacb_Brwn_CameraActivity.this.getResources(),
							R.drawable.setp2));

				}

				else {
					builder.dismiss();

				}

			}
		});

		builder.setCancelable(false);
		builder.show();

	}

	ImageButton btn_clone_2;

}
