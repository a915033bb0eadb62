/*
 * Utility holds the Context it is given and uses it for toasts, storage folders, starting
 * activities and the WallpaperManager. Every filter copies the source's pixels into an int array,
 * maps each pixel, and builds a new ARGB_8888 bitmap from that array, so the source bitmap is not
 * changed. The shared gray() luminance feeds grayscale, blue sepia, black-and-white and sketch,
 * and clamp() keeps every channel in 0..255. Saving and sharing both go through writeJpeg at
 * quality 100. A failed write or wallpaper change shows a toast instead of throwing.
 */
package app.photo.editor.utility;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor's own work on a picture: resizing, the eight filters, saving,
 * sharing and setting it as the wallpaper.
 */
public class Utility {

	/**
	 * Codes that only choose a case in applyFilter's switch, so the values just have to be
	 * distinct.
	 */
	private static final int GRAYSCALE = 1, NEGATIVE = 2, BRIGHTEN = 3,
			CONTRAST = 4, BLUE_SEPIA = 5, TINT = 6, BANDW = 7;

	private Context context;

	public Utility(Context context) {
		this.context = context;
	}

	/** Scales the picture, keeping its proportions, to fit newWidth x newHeight. */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		// The smaller of the two ratios makes both sides fit. For example, 1280x960 into width 720
		// and height 1280 gives min(0.5625, 1.333) = 0.5625, so the result is 720x540. The height
		// argument comes before the width, and a scale above 1 enlarges the picture.
		float scale = Math.min((float) newWidth / bm.getWidth(),
				(float) newHeight / bm.getHeight());
		return Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * scale),
				(int) (bm.getHeight() * scale), true);
	}

	/**
	 * Each of these seven wrappers only passes its code to applyFilter and returns the new bitmap.
	 */
	public Bitmap filter_Grayscale(Bitmap src) {
		return applyFilter(src, GRAYSCALE);
	}

	public Bitmap filter_Negative(Bitmap src) {
		return applyFilter(src, NEGATIVE);
	}

	public Bitmap filter_Brighten(Bitmap src) {
		return applyFilter(src, BRIGHTEN);
	}

	public Bitmap filter_contrast(Bitmap src) {
		return applyFilter(src, CONTRAST);
	}

	public Bitmap filter_BlueSepia(Bitmap src) {
		return applyFilter(src, BLUE_SEPIA);
	}

	public Bitmap filter_Tint(Bitmap src) {
		return applyFilter(src, TINT);
	}

	public Bitmap filter_BandW(Bitmap src) {
		return applyFilter(src, BANDW);
	}

	/** A pencil drawing: dark lines where the brightness changes, white elsewhere. */
	public Bitmap filter_sketch(Bitmap src) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// Luminance is taken for the whole picture before the loop, because the loop overwrites
		// pixels in place. Neighbours must be read from the unchanged values.
		int[] gray = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			gray[i] = gray(pixels[i]);
		}
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// This is a central difference. At an edge the clamped index falls on the pixel
				// itself, so the difference there is one-sided.
				int dx = gray[y * width + Math.min(x + 1, width - 1)]
						- gray[y * width + Math.max(x - 1, 0)];
				int dy = gray[Math.min(y + 1, height - 1) * width + x]
						- gray[Math.max(y - 1, 0) * width + x];
				// Flat areas become white, and strong edges fall to black. In a row of four black
				// then four white pixels, x=3 gives dx = 255 - 0, so the value is 0. At x=0, dx =
				// 0, so the value is 255. With one row, dy is always 0.
				int value = clamp(255 - Math.abs(dx) - Math.abs(dy));
				int i = y * width + x;
				// The source alpha is kept, and only the colour becomes gray.
				pixels[i] = Color.argb(Color.alpha(pixels[i]), value, value, value);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * A code that matches no case leaves the channels as they were read, though they are still
	 * clamped.
	 */
	private static Bitmap applyFilter(Bitmap src, int filter) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int r = Color.red(pixels[i]), g = Color.green(pixels[i]), b = Color.blue(pixels[i]);
			int gray = gray(pixels[i]);
			switch (filter) {
			case GRAYSCALE:
				r = g = b = gray;
				break;
			case NEGATIVE:
				r = 255 - r;
				g = 255 - g;
				b = 255 - b;
				break;
			case BRIGHTEN:
				// Values can overshoot here and are clamped below: 230 + 50 = 280 becomes 255.
				r += 50;
				g += 50;
				b += 50;
				break;
			case CONTRAST:
				// Each channel's distance from 128 is scaled by 1.5, with integer division
				// truncating toward zero. 200 becomes 72*3/2 + 128 = 236, 10 becomes -177 + 128 =
				// -49 and clamps to 0, and 128 stays 128.
				r = (r - 128) * 3 / 2 + 128;
				g = (g - 128) * 3 / 2 + 128;
				b = (b - 128) * 3 / 2 + 128;
				break;
			case BLUE_SEPIA:
				// A luminance of 100 gives (80, 100, 140).
				r = gray - 20;
				g = gray;
				b = gray + 40;
				break;
			case TINT:
				// Each channel keeps 70 % of itself and takes 30 % of the fixed colour (255, 120,
				// 40). For example, red 0 becomes 765 / 10 = 76.
				r = (r * 7 + 255 * 3) / 10;
				g = (g * 7 + 120 * 3) / 10;
				b = (b * 7 + 40 * 3) / 10;
				break;
			case BANDW:
				// A luminance of exactly 128 counts as white.
				r = g = b = gray < 128 ? 0 : 255;
				break;
			}
			// Clamping is needed because brighten, contrast and blue sepia can push channels
			// outside 0..255.
			pixels[i] = Color.argb(Color.alpha(pixels[i]), clamp(r), clamp(g), clamp(b));
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int gray(int pixel) {
		// The weights sum to 1000, so white maps to 255 and the result stays in 0..255. For
		// example, rgb(10, 100, 200) gives (2990 + 58700 + 22800) / 1000 = 84.
		return (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}

	/**
	 * Writes the edited picture, or the original when there is none, as a new
	 * JPEG file under GameLogic/ on the external storage.
	 *
	 * @return the file's name, or null when it could not be written
	 */
	public String SaveMyImage(Bitmap edited, Bitmap original) {
		// The result of mkdirs is not checked. If the folder is still missing, createTempFile
		// throws an IOException, which is caught below.
		File dir = new File(Environment.getExternalStorageDirectory(), "GameLogic");
		dir.mkdirs();
		try {
			// createTempFile picks a new unique name on each call, so every save adds another
			// file.
			File file = File.createTempFile("PhotoEditor_", ".jpg", dir);
			// With no edited picture, the original is written instead.
			writeJpeg(edited != null ? edited : original, file);
			Toast.makeText(context, "Image saved to GameLogic/" + file.getName(),
					Toast.LENGTH_SHORT).show();
			return file.getName();
		} catch (IOException e) {
			Toast.makeText(context, "Unable to save the image", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	/** Sends the picture that the view shows through a chooser. */
	public void ShareNow(ImageView view) {
		// The file name is fixed, so each share overwrites the previous one in the app's external
		// cache.
		File file = new File(context.getExternalCacheDir(), "share.jpg");
		try {
			// The view must hold a BitmapDrawable, or the cast throws ClassCastException. The
			// bitmap sent is the one displayed, not the file on disk.
			writeJpeg(((BitmapDrawable) view.getDrawable()).getBitmap(), file);
		} catch (IOException e) {
			Toast.makeText(context, "Unable to share the image", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(Intent.createChooser(intent, "Share Image"));
	}

	/**
	 * Only a read-write mount counts. A read-only or missing card gives false.
	 */
	public static boolean isSdPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Like ShareNow, this requires the view's drawable to be a BitmapDrawable.
	 */
	public void makeWallpaper(ImageView view, DisplayMetrics metrics) {
		makeWallpaper(((BitmapDrawable) view.getDrawable()).getBitmap(), metrics);
	}

	public void makeWallpaper(Bitmap bitmap, DisplayMetrics metrics) {
		WallpaperManager manager = WallpaperManager.getInstance(context);
		try {
			// The display size is suggested before the bitmap is set. An IOException from either
			// call ends in the failure toast.
			manager.suggestDesiredDimensions(metrics.widthPixels, metrics.heightPixels);
			manager.setBitmap(bitmap);
			Toast.makeText(context, "Wallpaper set", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(context, "Unable to set the wallpaper", Toast.LENGTH_SHORT).show();
		}
	}
}
