/*
 * Drives MainActivity through its buttons and callbacks under Robolectric and checks the intents
 * it starts. It covers the launcher entry and label font, the label size while a button is
 * pressed, the camera and gallery flows into PhotoProcess, help, sharing the store link, and the
 * exit dialog. Before each test, Gallery is registered as the media provider, so picked content
 * URIs resolve to a known path or to none. Camera and gallery results are delivered by hand with
 * receiveResult after the test prepares the file or URI.
 */
package app.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * This is the store link that both the share text and the rate button must carry.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=app.photo.editor";

	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** The host's media provider: the picture picked in the gallery, and the scan of a file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Every row this provider returns carries this path.
		 */
		static final String PICKED = "/sdcard/DCIM/beach.jpg";

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// A path starting with /picker only answers a DISPLAY_NAME column, so no file path can
			// be read from it. Other URIs echo the requested columns, but addRow gets one value,
			// which MatrixCursor rejects unless exactly one column was asked for.
			MatrixCursor cursor = new MatrixCursor(uri.getPath().startsWith("/picker")
					? new String[] {MediaStore.Images.Media.DISPLAY_NAME} : columns);
			cursor.addRow(new Object[] {PICKED});
			return cursor;
		}

		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			// This answers any call with the file URI of the given path under EXTRA_STREAM.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		/**
		 * The remaining operations are not used by these tests and return null or 0.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void registerGallery() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void launcherStartsMainActivityWithBillabongLabelsThatGrowWhilePressed() {
		// The launcher intent is resolved from the manifest, so this proves MainActivity is the
		// entry point.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("app.photo.editor");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Paint billabong = new Paint();
		billabong.setTypeface(Typeface.createFromAsset(main.getAssets(), "billabong.ttf"));
		float width = billabong.measureText("Photo Editor");
		// The asset font must measure the text more than half a pixel differently from the
		// default. That makes the equal widths below show that each label really uses it.
		assertNotEquals(new Paint().measureText("Photo Editor"), width, 0.5f);
		for (int id : new int[] {R.id.textView1, R.id.load_img_text, R.id.browse_img_text}) {
			Paint shown = new Paint();
			shown.setTypeface(((TextView) main.findViewById(id)).getTypeface());
			assertEquals(width, shown.measureText("Photo Editor"), 0.01f);
		}
		assertEquals("Photo Editor", ((TextView) main.findViewById(R.id.textView1)).getText().toString());
		assertGrowsWhilePressed(main.findViewById(R.id.load_img), main.findViewById(R.id.load_img_text));
		assertGrowsWhilePressed(main.findViewById(R.id.brows_img), main.findViewById(R.id.browse_img_text));
	}

	/** 20dp, and 25dp while pressed, on an xhdpi screen. */
	private static void assertGrowsWhilePressed(View button, TextView label) {
		assertEquals(40, label.getTextSize(), 0);
		// Pressing enlarges the label, and releasing restores it.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(50, label.getTextSize(), 0);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(40, label.getTextSize(), 0);
	}

	@Test
	public void loadImageSavesTheCameraPhotoAsJpegAndOpensTheEditor() throws Exception {
		activity.findViewById(R.id.load_img).performClick();
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is told to write to a file, and the test requires that file to be in
		// PixelWorks under external storage.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "PixelWorks"), photo.getParentFile());
		// The test writes a PNG where the camera would write. Since a JPEG is expected afterwards,
		// the app must re-encode the file before opening the editor.
		PhotoProcessTest.picture(photo, 64, 48, Color.BLUE);

		// The result data is empty, so the app has to rely on the file it asked the camera to
		// write.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoProcess.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), editor.getStringExtra("Path"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(64, options.outWidth);
	}

	@Test
	public void cameraPhotoStillOpensTheEditorWhenMainActivityWasRecreatedMeanwhile() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.load_img).performClick();
		IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		PhotoProcessTest.picture(photo, 64, 48, Color.BLUE);
		// After recreate, the result goes to a new instance, so the test passes only if that
		// instance still knows the photo's path.
		MainActivity recreated = controller.recreate().get();

		shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		assertEquals(photo.getAbsolutePath(), shadowOf(recreated).getNextStartedActivity().getStringExtra("Path"));
	}

	@Test
	public void browseOpensTheEditorWithTheGalleryPicturesPath() {
		activity.findViewById(R.id.brows_img).performClick();
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());

		// This URI is under the media authority, so Gallery answers with PICKED.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoProcess.class.getName(), editor.getComponent().getClassName());
		assertEquals(Gallery.PICKED, editor.getStringExtra("Path"));
	}

	@Test
	public void browseOfAPictureWithNoFilePathOpensTheEditorWithNoPath() {
		// The picker URI yields only a display name, and other.app has no provider. Either way the
		// editor must still start, with no Path extra.
		for (String picked : new String[] {"content://media/picker/1", "content://other.app/picture/1"}) {
			activity.findViewById(R.id.brows_img).performClick();
			IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
			shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("Path"));
		}
	}

	@Test
	public void helpIconOpensTheHelpText() {
		activity.findViewById(R.id.btn_help).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Help.class.getName(), intent.getComponent().getClassName());
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		ViewGroup content = help.findViewById(android.R.id.content);
		// The help screen's first content child must be a TextView that mentions Load Image.
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("Load Image"));
	}

	@Test
	public void shareIconSendsTheStoreLinkThroughAChooser() {
		activity.findViewById(R.id.share).performClick();
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
	}

	@Test
	public void backShowsTheExitDialogWhoseButtonsStayRateAndExit() {
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit this application ?",
				((TextView) dialog.findViewById(R.id.body)).getText().toString());
		// The button with id exit only dismisses the dialog and leaves the activity running.
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rateus).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());

		// The button with id exit_cancel is the one that finishes the activity.
		dialog.findViewById(R.id.exit_cancel).performClick();
		assertTrue(activity.isFinishing());
	}
}
