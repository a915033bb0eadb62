/*
 * Writes made pictures to external storage and opens PhotoProcess on their path, then drives it as
 * a user would. Filters run by touching their buttons, with background tasks made synchronous, and
 * save, share and wallpaper are chosen from the popup list. The checks cover the displayed size,
 * that each button shows its filter's result, the files and intents produced, and the wallpaper
 * bitmap. Colours are compared at the centre pixel, with a small tolerance for JPEG loss.
 */
package app.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import app.photo.editor.utility.Utility;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoProcessTest {

	/**
	 * These are item positions in the popup list.
	 */
	private static final int SAVE = 0, SHARE = 1, WALLPAPER = 2;

	/** Writes a made picture of one colour as PNG. */
	static File picture(File file, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static PhotoProcess open(int width, int height, int color) throws IOException {
		// Every call overwrites the same made.png.
		return open(picture(new File(Environment.getExternalStorageDirectory(), "made.png"), width, height, color));
	}

	private static PhotoProcess open(File file) {
		Intent intent = new Intent().putExtra("Path", file.getAbsolutePath());
		return Robolectric.buildActivity(PhotoProcess.class, intent).setup().get();
	}

	private static Bitmap shown(PhotoProcess activity) {
		return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
	}

	private static void menu(PhotoProcess activity, int item) {
		activity.popButton.performClick();
		// popupWindow is a static field, so the button is clicked first to open the popup before
		// its content is read.
		ListView list = (ListView) PhotoProcess.popupWindow.getContentView();
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
	}

	private static void tap(PhotoProcess activity, int filter) {
		// AsyncTasks run on the calling thread, and idling the main looper then runs whatever they
		// posted back. This lets the filter's result be displayed before tap returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity.findViewById(filter).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editorShowsThePictureAtHalfSizeAndResizesOneLargerThanTheScreen() throws IOException {
		// A picture smaller than the screen is shown at half size: 100x60 becomes 50x30.
		Bitmap small = shown(open(100, 60, Color.RED));
		assertEquals(50, small.getWidth());
		assertEquals(30, small.getHeight());
		// A picture wider than the screen is fitted to the screen width with its ratio kept, so
		// 1280x960 shows at width x 3/4.
		PhotoProcess activity = open(1280, 960, Color.RED);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		Bitmap large = shown(activity);
		assertEquals(screenWidth, large.getWidth());
		assertEquals(screenWidth * 3 / 4, large.getHeight());

		// A path with no file makes the activity finish and show a toast.
		assertTrue(open(new File(Environment.getExternalStorageDirectory(), "missing.png")).isFinishing());
		assertEquals("Unable to open the image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachFilterButtonShowsItsFiltersResult() throws IOException {
		PhotoProcess activity = open(40, 30, Color.rgb(200, 90, 30));
		Bitmap original = activity.imgBitmap;
		Utility util = new Utility(activity);
		// The buttons pair by position with the filters below: sharpen with blue sepia, blur with
		// tint, and softer with black-and-white.
		int[] buttons = {R.id.filter_grayscale, R.id.filter_negative, R.id.filter_brighten,
				R.id.filter_contrast, R.id.filter_sharpen, R.id.filter_blur, R.id.filter_softer,
				R.id.filter_sketch};
		Bitmap[] results = {util.filter_Grayscale(original), util.filter_Negative(original),
				util.filter_Brighten(original), util.filter_contrast(original),
				util.filter_BlueSepia(original), util.filter_Tint(original), util.filter_BandW(original),
				util.filter_sketch(original)};
		for (int i = 0; i < buttons.length; i++) {
			tap(activity, buttons[i]);
			// Every expected result comes from the original, and the buttons are tapped in
			// sequence. So each button must filter the original picture, not the previously shown
			// one.
			assertTrue("filter " + i, results[i].sameAs(shown(activity)));
		}
	}

	@Test
	public void saveWritesTheOriginalThenTheEditedPictureUnderGameLogic() throws IOException {
		PhotoProcess activity = open(40, 30, Color.rgb(200, 40, 40));
		File dir = new File(Environment.getExternalStorageDirectory(), "GameLogic");
		// With no filter applied, the original colours are saved, and the folder must hold only
		// this one file. It is deleted so that the next listing finds only the second save.
		menu(activity, SAVE);
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getName()));
		assertColor(200, 40, 40, BitmapFactory.decodeFile(saved[0].getPath()));
		saved[0].delete();

		tap(activity, R.id.filter_negative);
		menu(activity, SAVE);
		// The negative of (200, 40, 40) is (55, 215, 215).
		assertColor(55, 215, 215, BitmapFactory.decodeFile(dir.listFiles()[0].getPath()));
	}

	private static void assertColor(int red, int green, int blue, Bitmap bitmap) {
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		assertEquals(red, Color.red(pixel), 3);
		assertEquals(green, Color.green(pixel), 3);
		assertEquals(blue, Color.blue(pixel), 3);
	}

	@Test
	public void shareSendsTheShownPictureAsAStream() throws IOException {
		PhotoProcess activity = open(40, 30, Color.GREEN);
		menu(activity, SHARE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		Bitmap sent = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// A width of 20 is half of 40, so the displayed picture is sent, not the file on disk.
		assertEquals(20, sent.getWidth());
		assertColor(0, 255, 0, sent);
	}

	@Test
	public void wallpaperWithStorageIsThePictureCroppedTo3By2() throws IOException {
		// With storage mounted, the wallpaper goes through CropImage, and its result is passed
		// back to the activity by hand.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoProcess activity = open(300, 300, Color.BLUE);
		menu(activity, WALLPAPER);
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
				shadowOf(cropper).getResultIntent());

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The size 150x100 is the 150-pixel-wide displayed picture cut to a 3:2 ratio.
		assertEquals(150, wallpaper.getWidth());
		assertEquals(100, wallpaper.getHeight());
	}

	@Test
	public void wallpaperWithoutStorageIsThePictureShown() throws IOException {
		PhotoProcess activity = open(300, 300, Color.BLUE);
		menu(activity, WALLPAPER);
		// With the storage state left unset, no crop starts, and the displayed bitmap becomes the
		// wallpaper directly.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(shown(activity).sameAs(wallpaper));
	}
}
