/*
 * Replacement for the crop activity of the simple-crop-image library, which the
 * registries here don't serve. It has no crop screen: it crops the picture at
 * "image-path" to the "aspectX":"aspectY" ratio, centred, writes it back to that
 * path and finishes with RESULT_OK and "image-path"; RESULT_CANCELED when it
 * can't read or write the picture.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("image-path");
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if (bitmap != null) {
			int aspectX = intent.getIntExtra("aspectX", bitmap.getWidth());
			int aspectY = intent.getIntExtra("aspectY", bitmap.getHeight());
			int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspectX / aspectY);
			int height = width * aspectY / aspectX;
			Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
					(bitmap.getHeight() - height) / 2, width, height);
			try (FileOutputStream out = new FileOutputStream(path)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
