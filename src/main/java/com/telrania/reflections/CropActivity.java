/*
 * Lets the user trace a shape on an image, then cuts the image to that shape and passes the result
 * on to EraseCropActivity. The input arrives through the static sharedBitmap, set by
 * setSharedBitmap before the activity starts; onCreate may scale it down and flipImage replaces
 * it. The crop button starts CropTask only while the static hasDrawn is true. The task shows a
 * progress dialog, runs renderMask off the main thread using the traced points in SomeView.points,
 * then hands croppedBitmap over through EraseCropActivity.setSharedBitmap and finishes. Rotate and
 * flip discard any traced path first, and every button click highlights itself in activeColor and
 * greys the others.
 */
package com.telrania.reflections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrania.reflections.utils.BitmapLoader;
import com.telrania.reflections.view.SomeView;

public class CropActivity extends Activity {
	/**
	 * Static, so other classes can set and read it. The crop button requires it to be true, and
	 * rotate, flip, reset and startCrop set it back to false.
	 */
	public static boolean hasDrawn;
	/**
	 * Display size in pixels, taken in onCreate. It is also the bound used to decide whether the
	 * input gets scaled down.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * Must be non-null before onCreate runs, because onCreate reads its width immediately.
	 */
	public static Bitmap sharedBitmap;
	/**
	 * Selects the compositing mode in renderMask: true keeps the pixels inside the traced shape,
	 * false keeps those outside it.
	 */
	public boolean keepInside;
	/**
	 * Counts rotate clicks. rotateImage maps the count to quarter turns and wraps it from 5 back
	 * to 1.
	 */
	int rotationSteps;
	/**
	 * Chooses the flip axis in flipImage; when left false, the flip is a left-right mirror.
	 */
	boolean flipVertical;
	Bitmap croppedBitmap;
	Intent eraseIntent;
	Matrix matrix;
	SomeView cropView;
	ImageView cropButton, resetButton, rotateButton, flipButton, helpView;
	TextView cropText, resetText, rotateText, flipText;
	int activeColor, inactiveColor;
	RelativeLayout scaleLayout;
	private ProgressDialog progressDialog;

	public static void setSharedBitmap(Bitmap bitmap) {
		sharedBitmap = bitmap;
	}

	/**
	 * Prepares eraseIntent before starting the task, because CropTask.onPostExecute launches it.
	 * hasDrawn is cleared so that a later crop needs a new tracing.
	 */
	public void startCrop() {
		eraseIntent = new Intent(this, EraseCropActivity.class);
		eraseIntent.putExtra("crop", true);
		keepInside = true;
		hasDrawn = false;
		new CropTask().execute();
	}

	// Draws the traced path as a blurred mask, then keeps the image inside or outside of it.
	public void renderMask(boolean keepInside) {
		System.out.println("ImageCrop=-=-=-=-=-");
		// The mask bitmap has the same size and config as sharedBitmap, so drawBitmap at 0,0
		// covers it exactly.
		croppedBitmap = Bitmap.createBitmap(sharedBitmap.getWidth(),
				sharedBitmap.getHeight(), sharedBitmap.getConfig());
		Canvas canvas = new Canvas(croppedBitmap);
		Paint p = new Paint();
		// A 40 pixel NORMAL blur feathers the mask edge. The filled shape fades out around the
		// traced line instead of ending sharply, which gives the cut-out a soft border.
		p.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
		p.setAntiAlias(true);
		Path myPath = new Path();

		// The first point starts the contour and each later point adds a straight segment.
		// drawPath with the default FILL style closes the contour implicitly. With no points the
		// path is empty and the mask stays blank, so SRC_IN yields an empty image and SRC_OUT the
		// whole image.
		for (int n = 0; n < SomeView.points.size(); n++) {
			if (n == 0)
				myPath.moveTo(SomeView.points.get(n).x, SomeView.points.get(n).y);
			else
				myPath.lineTo(SomeView.points.get(n).x, SomeView.points.get(n).y);
		}
		System.out.println("points" + SomeView.points.size());
		canvas.drawPath(myPath, p);

		// SRC_IN keeps each image pixel scaled by the mask alpha already drawn; SRC_OUT scales it
		// by one minus that alpha. For example, a mask pixel at half alpha on the blurred edge
		// gives the image pixel at half opacity in either mode.
		if (keepInside)
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		else
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		// Drawing the image last with the xfermode composites it onto the mask, replacing the mask
		// pixels with the cut image.
		canvas.drawBitmap(sharedBitmap, 0, 0, p);
	}

	/**
	 * Turns cropView, not the pixels of sharedBitmap; the caller increments rotationSteps first.
	 * Example: clicks one to four give 90, 180, 270 and 360 degrees. The fifth click gives 90
	 * again and resets the counter to 1, so the sixth gives 180. A value of 0 falls to the default
	 * branch and leaves the view unchanged.
	 */
	public void rotateImage() {
		switch (rotationSteps) {
		case 1:
			cropView.setRotation(90);
			break;
		case 2:
			cropView.setRotation(180);
			break;
		case 3:
			cropView.setRotation(270);
			break;
		case 4:
			cropView.setRotation(360);
			break;
		case 5:
			// wraps around to the first step
			cropView.setRotation(90);
			rotationSteps = 1;
			break;
		default:
			break;
		}
	}


	/**
	 * Builds a mirrored copy through a scaling matrix with filtering on, stores it as the new
	 * sharedBitmap and shows it. Applying it twice returns the first orientation, and renderMask
	 * later cuts this flipped bitmap.
	 */
	public void flipImage(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix m = new Matrix();
		if (flipVertical) {
			m.preScale(1, -1);
		} else {
			m.preScale(-1, 1);
		}
		sharedBitmap = Bitmap.createBitmap(source, 0, 0, w, h, m, true);

		cropView.setImageBitmap(sharedBitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			finish();
		}
		if (requestCode == 101) {
			finish();
		}
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Exit");
		adb.setIcon(R.mipmap.ic_launcher);
		// setCancelable(false) keeps back presses and outside taps from dismissing the dialog, so
		// only Yes, which finishes, or No closes it.
		adb.setMessage("Do you really want to exit?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						CropActivity.this.finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		adb.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_crop);
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		helpView = (ImageView) findViewById(R.id.help);
		scaleLayout = (RelativeLayout) findViewById(R.id.scaleLayot);
		cropButton = (ImageView) findViewById(R.id.cropButton);
		resetButton = (ImageView) findViewById(R.id.resetbtn);
		rotateButton = (ImageView) findViewById(R.id.rotatebtn);
		flipButton = (ImageView) findViewById(R.id.flipbtn);
		Resources res = getResources();
		activeColor = res.getColor(R.color.blue);
		inactiveColor = res.getColor(R.color.black);
		resetText = (TextView) findViewById(R.id.resettxt);
		rotateText = (TextView) findViewById(R.id.rotatetxt);
		flipText = (TextView) findViewById(R.id.fliptxt);
		cropText = (TextView) findViewById(R.id.croptxt);
		matrix = new Matrix();
		cropView = (SomeView) findViewById(R.id.imagecrop);
		// Scales down only when the bitmap is larger than the screen in both dimensions. On a
		// 1080x1920 screen, a 4000x3000 bitmap is scaled but a 4000x1000 one is not.
		if (sharedBitmap.getWidth() > screenWidth
				&& sharedBitmap.getHeight() > screenHeight) {
			sharedBitmap = (new BitmapLoader(getApplicationContext())).scaleBitmap(sharedBitmap,
					screenWidth, screenHeight);
		}
		cropView.setImageBitmap(sharedBitmap);

		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The highlight below is updated even when the toast is shown and no crop starts.
				if (hasDrawn) {
					startCrop();
				} else {
					Toast.makeText(CropActivity.this, "Please draw on image to crop",
							Toast.LENGTH_SHORT).show();
				}
				resetButton.setColorFilter(inactiveColor);
				cropButton.setColorFilter(activeColor);
				flipButton.setColorFilter(inactiveColor);
				rotateButton.setColorFilter(inactiveColor);
				resetText.setTextColor(inactiveColor);
				cropText.setTextColor(activeColor);
				flipText.setTextColor(inactiveColor);
				rotateText.setTextColor(inactiveColor);
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.clearPath();
				hasDrawn = false;
				resetButton.setColorFilter(activeColor);
				cropButton.setColorFilter(inactiveColor);
				flipButton.setColorFilter(inactiveColor);
				rotateButton.setColorFilter(inactiveColor);
				resetText.setTextColor(activeColor);
				cropText.setTextColor(inactiveColor);
				flipText.setTextColor(inactiveColor);
				rotateText.setTextColor(inactiveColor);
			}
		});
		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Incremented before rotateImage, so the first click yields step 1, which is 90
				// degrees.
				rotationSteps++;
				// A traced path would no longer match the turned image, so it is discarded and
				// must be drawn again.
				if (hasDrawn) {
					cropView.clearPath();
					hasDrawn = false;
				}
				rotateImage();
				resetButton.setColorFilter(inactiveColor);
				cropButton.setColorFilter(inactiveColor);
				flipButton.setColorFilter(inactiveColor);
				rotateButton.setColorFilter(activeColor);
				resetText.setTextColor(inactiveColor);
				cropText.setTextColor(inactiveColor);
				flipText.setTextColor(inactiveColor);
				rotateText.setTextColor(activeColor);
			}
		});
		flipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasDrawn) {
					cropView.clearPath();
					hasDrawn = false;
				}
				flipImage(sharedBitmap);
				resetButton.setColorFilter(inactiveColor);
				cropButton.setColorFilter(inactiveColor);
				flipButton.setColorFilter(activeColor);
				rotateButton.setColorFilter(inactiveColor);
				resetText.setTextColor(inactiveColor);
				cropText.setTextColor(inactiveColor);
				flipText.setTextColor(activeColor);
				rotateText.setTextColor(inactiveColor);

			}
		});
		// Tapping the help overlay hides it; onRestart shows it again.
		helpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onRestart() {
		// Returning to this screen shows the help overlay again and drops the earlier tracing.
		helpView.setVisibility(View.VISIBLE);
		cropView.clearPath();
		super.onRestart();
	}

	@SuppressLint("StaticFieldLeak")
	public class CropTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			renderMask(keepInside);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// setSharedBitmap is called before startActivity, so the bitmap is already in place
			// when the next screen is launched. finish then removes this screen from the back
			// stack.
			progressDialog.dismiss();
			EraseCropActivity.setSharedBitmap(croppedBitmap);
			startActivity(eraseIntent);
			finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(CropActivity.this, "",
					"Loading...", true);
		}
	}
	
}
