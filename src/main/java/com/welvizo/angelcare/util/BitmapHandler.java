package com.welvizo.angelcare.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Picture helpers for the photos: turn upright, limit the size, cut a square, show one from its URL.
 */
public class BitmapHandler {
	/** Longest side, in px, a picture keeps after decodeFile. */
	private static final int MAX_SIDE = 500;

	/**
	 * The bitmap turned upright as the EXIF orientation of its file says.
	 */
	public static Bitmap resetImageOrientation(String path, Bitmap bm) throws IOException {
		int degree;
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		default:
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * The bitmap scaled down so its longest side is at most MAX_SIDE px.
	 */
	public static Bitmap decodeFile(Bitmap bm) {
		int longSide = Math.max(bm.getWidth(), bm.getHeight());
		if (longSide <= MAX_SIDE) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, bm.getWidth() * MAX_SIDE / longSide, bm.getHeight() * MAX_SIDE / longSide, true);
	}

	/**
	 * The centre square of the bitmap, scaled to size x size.
	 */
	public static Bitmap getSquarePic(Bitmap bm, int size) {
		int side = Math.min(bm.getWidth(), bm.getHeight());
		Bitmap square = Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}

	/**
	 * Downloads the picture at url in the background and shows it in view, unless the view has been
	 * given another url meanwhile; "" shows nothing new.
	 */
	public static void showFromUrl(final ImageView view, final String url) {
		view.setTag(url);
		if (url.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					view.post(new Runnable() {
						@Override
						public void run() {
							if (bm != null && url.equals(view.getTag())) {
								view.setImageBitmap(bm);
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
