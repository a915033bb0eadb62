/*
 * Builds a four-pixel row from MADE, runs five pixel filters on it, and checks each output pixel
 * against the rule of its filter. It then checks that the input bitmap is unchanged, and finishes
 * by running sketch on a black-then-white row to check edge detection. Native graphics mode makes
 * the bitmap calls do real pixel work.
 */
package app.photo.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.photo.editor.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterRulesTest {

	/**
	 * Every channel here avoids 128, since contrast leaves 128 unchanged and the moved > 0 check
	 * would fail. Every channel is also below 255, so brightening always raises it.
	 */
	private static final int[] MADE = {Color.rgb(10, 100, 200), Color.rgb(200, 50, 30),
			Color.rgb(60, 60, 60), Color.rgb(230, 230, 230)};

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static int[] channels(int pixel) {
		return new int[] {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
	}

	@Test
	public void filtersFollowTheirRulesAndLeaveTheInputAsItWas() {
		Utility util = new Utility(RuntimeEnvironment.getApplication());
		Bitmap input = Bitmap.createBitmap(MADE, MADE.length, 1, Bitmap.Config.ARGB_8888);
		int[] gray = pixels(util.filter_Grayscale(input)), negative = pixels(util.filter_Negative(input)),
				bright = pixels(util.filter_Brighten(input)), contrast = pixels(util.filter_contrast(input)),
				bandW = pixels(util.filter_BandW(input));
		for (int i = 0; i < MADE.length; i++) {
			int[] before = channels(MADE[i]);
			assertEquals(Color.red(gray[i]), Color.green(gray[i]));
			assertEquals(Color.green(gray[i]), Color.blue(gray[i]));
			// The black-and-white result must follow the same 128 threshold applied to the
			// grayscale value.
			assertArrayEquals(channels(Color.red(gray[i]) < 128 ? Color.BLACK : Color.WHITE), channels(bandW[i]));
			for (int c = 0; c < 3; c++) {
				assertEquals(255 - before[c], channels(negative[i])[c]);
				assertTrue(channels(bright[i])[c] > before[c]);
				int moved = channels(contrast[i])[c] - before[c];
				assertTrue(before[c] < 128 ? moved < 0 : moved > 0);
			}
		}
		// The filters return new bitmaps, so the input still holds exactly MADE.
		assertArrayEquals(MADE, pixels(input));

		int black = Color.BLACK, white = Color.WHITE;
		// Eight pixels in one row give a single step from black to white between x=3 and x=4.
		int[] halves = {black, black, black, black, white, white, white, white};
		int[] sketch = pixels(util.filter_sketch(Bitmap.createBitmap(halves, 8, 1, Bitmap.Config.ARGB_8888)));
		// The ends see no change and stay white. Pixels 3 and 4 each see a 255 jump across their
		// neighbours and become black.
		assertArrayEquals(new int[] {white, black, black, white},
				new int[] {sketch[0], sketch[3], sketch[4], sketch[7]});
	}
}
