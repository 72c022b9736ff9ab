package com.belrorio.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;

/**
 * Camera helpers for the social screen.
 */
public class Helper {

	Activity activity;

	public Helper(Activity activity) {
		this.activity = activity;
	}

	public void checkApplicationCameraDirectory() {
		new File(SysConfig.APPLICATION_CAMERA_DIRECTORY).mkdirs();
	}

	/**
	 * Turns the bitmap upright by its EXIF orientation: 6 by 90 degrees, 3 by 180, 8 by 270. Any
	 * other orientation returns the bitmap as it is.
	 */
	public Bitmap getRotateBitmapImage(Bitmap bitmap, int height, int width, int orientation) {
		int degrees;
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
}
