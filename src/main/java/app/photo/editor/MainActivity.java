/*
 * Offers two ways to get a photo, camera capture or gallery pick, and forwards the resulting file
 * path to PhotoProcess under the "Path" extra. For capture, the click handler builds a timestamped
 * name, preparePhoto creates the target file, and the camera writes to it. onActivityResult then
 * decodes that file and rewrites it as JPEG before handing it on. Image_file_name and cameraFile
 * survive recreation through onSaveInstanceState, so a camera result arriving after the activity
 * was rebuilt can still find the file. Lifecycle callbacks also pass foreground and background
 * state to Ad_Manager, and Back opens a custom exit dialog.
 */
package app.photo.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Start screen providing the load image button and the browse button.
 * 
 * <p>
 * Here load button is used to load the image from the camera and browser button
 * is used to load the image from the gallery or sd card or external storage.
 */
public class MainActivity extends Activity implements OnTouchListener {

	/**
	 * Set on each camera click and restored in onCreate. Both preparePhoto and the camera branch
	 * of onActivityResult build paths from it.
	 */
	private String Image_file_name;
	private File dir;
	private File destImage;
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Not saved in the Bundle, so it is null after recreation and is rebuilt from cameraFile in
	 * onActivityResult.
	 */
	private File f;
	private String cameraFile = null;
	private static final int SELECT_PICTURE = 1;
	TextView appName;
	TextView browseImgText, loadImgText;
	/**
	 * Pixel sizes for the press effect in onTouch: normal text uses 20dp and pressed text uses
	 * 25dp.
	 */
	int pixels25, pixels20;

	protected ImageView image1, image2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState != null) {
			cameraFile = savedInstanceState.getString("cameraFile");
			Image_file_name = savedInstanceState.getString("Image_file_name");
		}

		new Splash_Call_Activity().showSlider(this);

		Ad_Manager.getAdInstance(this).start_Ads();

		Typeface billabong = Typeface.createFromAsset(getAssets(),
				"billabong.ttf");

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Adding 0.5f before the int cast rounds to the nearest pixel. At density 1.5, 20dp gives
		// 30.5, which truncates to 30, and 25dp gives exactly 38.
		pixels20 = (int) (20 * metrics.density + 0.5f);
		pixels25 = (int) (25 * metrics.density + 0.5f);

		appName = findViewById(R.id.textView1);
		appName.setTypeface(billabong);
		browseImgText = findViewById(R.id.browse_img_text);
		loadImgText = findViewById(R.id.load_img_text);

		browseImgText.setTypeface(billabong);
		browseImgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels20);
		loadImgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels20);
		loadImgText.setTypeface(billabong);
		LinearLayout loadImg = findViewById(R.id.load_img);
		LinearLayout browseImg = findViewById(R.id.brows_img);

		loadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// The name has one-second resolution, so two captures in the same second get the
				// same name. In that case createNewFile in preparePhoto returns false and shows
				// the toast.
				Image_file_name = "PixelWorks"
						+ DateFormat.format("yyyy-MM-dd_kk-mm-ss",
								new Date().getTime()) + ".jpeg";

				// Must run after Image_file_name is assigned, because preparePhoto builds
				// destImage from it.
				preparePhoto();
				f = new File(destImage.getAbsolutePath());

				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(destImage));
				startActivityForResult(intent, CAMERA_REQUEST);

			}
		});
		// Click on the browse image button

		browseImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();

				intent.setType("image/*");

				// The picked image comes back as a content Uri in data.getData(), which
				// onActivityResult resolves to a path.
				intent.setAction(Intent.ACTION_PICK);

				startActivityForResult(intent, SELECT_PICTURE);

			}

		});

		// The touch listeners only resize the text. onTouch passes each event on to
		// view.onTouchEvent, so the click listeners above still fire.
		loadImg.setOnTouchListener(this);
		browseImg.setOnTouchListener(this);

		ImageView help = findViewById(R.id.btn_help);
		help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, Help.class);
				startActivity(intent);
			}
		});
		ImageView share = findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "https://play.google.com/store/apps/details?id=app.photo.editor";
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, "Hey checkout "
						+ "'Photo Editor' from here " + "\n" + url);
				startActivity(Intent.createChooser(intent, "Select"));
			}
		});

		Ad_Manager.getAdInstance(this).loadSelfIntertital(false);

	}

	@Override
	protected void onResume() {
		Ad_Manager.getAdInstance(this).isBackground(false);
		Ad_Manager.getAdInstance(this).showAds(true);

		new Splash_Call_Activity().Adcounter(this);

		Ad_Manager.getAdInstance(this).showAdsNow();

		super.onResume();
	}

	/**
	 * mkdir creates only the last folder level and its result is not checked. If the file already
	 * exists, createNewFile returns false and the toast appears, but destImage is still used as
	 * the camera target.
	 */
	private void preparePhoto() {
		dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), "PixelWorks");

		if (!dir.isDirectory()) {

			dir.mkdir();
		}
		destImage = new File(dir, Image_file_name);
		// Recorded here so onSaveInstanceState can keep the path if the camera app causes this
		// activity to be destroyed.
		cameraFile = destImage.getAbsolutePath();
		try {
			if (!destImage.createNewFile()) {
				Toast.makeText(getApplicationContext(), "Unable to create file",
						Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("File name", "Request Code" + requestCode + "\nresult Code"
				+ resultCode);
		// When an Image is picked
		if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

			// Get the Image from data
			Uri selectedImage = data.getData();
			// Reads the DATA column to get a filesystem path. picturePath stays null if the cursor
			// is null, the column is missing or there are no rows, and that null is still passed
			// as "Path".
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0 && cursor.moveToFirst()) {
					picturePath = cursor.getString(columnIndex);
				}
				cursor.close();
			}

			Log.i("File name", "Request Code" + picturePath);
			Intent intent = new Intent(this.getApplicationContext(),
					PhotoProcess.class);
			intent.putExtra("Path", picturePath);

			startActivity(intent);

		} else if (requestCode == CAMERA_REQUEST
				&& resultCode == Activity.RESULT_OK) {
			Bitmap useBitmap;
			int quality = 100;
			// This folder and Image_file_name match the ones preparePhoto used, so the file
			// written below is the same one the camera filled. The capture is decoded and
			// rewritten in place as a quality-100 JPEG.
			String outpath = Environment.getExternalStorageDirectory()
					+ "/PixelWorks/";
			File path = new File(outpath);
			File file = null;

			// Covers the case where the activity was recreated while the camera was open: f was
			// lost, but cameraFile came back from the Bundle.
			if (f == null && cameraFile != null) {
				f = new File(cameraFile);
			}

			useBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

			try {
				if (!path.isDirectory()) {

					path.mkdir();

				}
				file = new File(outpath, Image_file_name);
				file.createNewFile();
				// The earlier createNewFile result is ignored, and FileOutputStream truncates the
				// existing file before the compressed bytes are written.
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(
						fos);
				useBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
						bos);
				bos.flush();
				bos.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(this.getApplicationContext(),
					PhotoProcess.class);
			intent.putExtra("Path", file.getAbsolutePath());
			startActivity(intent);

		}

	}

	/**
	 * Both strings must be saved so the camera branch of onActivityResult can rebuild f and the
	 * output path.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFile", cameraFile);
		outState.putString("Image_file_name", Image_file_name);
	}

	/**
	 * Enlarges a button's label from pixels20 to pixels25 on ACTION_DOWN and restores it on
	 * ACTION_UP. Other actions leave the size unchanged.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (view.getId() == R.id.brows_img) {
			if (action == MotionEvent.ACTION_DOWN) {
				browseImgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels25);
			}
			if (action == MotionEvent.ACTION_UP) {
				browseImgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels20);
			}
		} else if (view.getId() == R.id.load_img) {
			if (action == MotionEvent.ACTION_DOWN) {
				loadImgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels25);
			}
			if (action == MotionEvent.ACTION_UP) {
				loadImgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels20);
			}
		}
		return view.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Ad_Manager.stopAdsNow is called only here, so it runs only when this screen is
		// destroyed.
		Ad_Manager.getAdInstance(this).stopAdsNow();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Ad_Manager.getAdInstance(this).isBackground(true);
		Ad_Manager.getAdInstance(this).showAds(false);

		super.onPause();
	}

	/**
	 * When the animation ends, it replaces the animated state with fixed layout params at each
	 * view's current size, centered vertically. Margins keep their default values.
	 */
	private class MyAnimationListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			image1.clearAnimation();
			image2.clearAnimation();
			LayoutParams lp = new FrameLayout.LayoutParams(image1.getWidth(),
					image1.getHeight());
			LayoutParams lp2 = new FrameLayout.LayoutParams(image2.getWidth(),
					image2.getHeight());

			lp.gravity = Gravity.CENTER_VERTICAL;
			lp2.gravity = Gravity.CENTER_VERTICAL;
			image1.setLayoutParams(lp);
			image2.setLayoutParams(lp2);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Like the forward listener, but it also zeroes both margins and hides both views with GONE,
	 * so they no longer take up layout space.
	 */
	private class MyReverseAnimationListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			image1.clearAnimation();
			image2.clearAnimation();
			LayoutParams lp = new FrameLayout.LayoutParams(image1.getWidth(),
					image1.getHeight());
			LayoutParams lp2 = new FrameLayout.LayoutParams(image2.getWidth(),
					image2.getHeight());
			lp.setMargins(0, 0, 0, 0);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp2.gravity = Gravity.CENTER_VERTICAL;
			lp2.setMargins(0, 0, 0, 0);
			image1.setLayoutParams(lp);
			image2.setLayoutParams(lp2);
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * The dialog's exit button only dismisses the dialog and the app keeps running. The
	 * exit_cancel button finishes the activity. The rate button opens the store page in a viewer.
	 */
	@Override
	public void onBackPressed() {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setContentView(R.layout.exitdialog);
		TextView tv = dialog.findViewById(R.id.body);
		tv.setText("Are you sure you want to exit this application ?");
		Button exit = dialog.findViewById(R.id.exit);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button rate = dialog.findViewById(R.id.rateus);
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=app.photo.editor"));
				startActivity(in);
			}
		});

		Button cancel = dialog.findViewById(R.id.exit_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish is called first and the dialog is dismissed right after, so no open
				// dialog is left on the closing activity.
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
