/*
 * Loads a picture file as a Bitmap and turns it upright by its EXIF orientation tag. The file is
 * read twice, once for the pixels and once for the tag.
 */
package com.veldarix.magicalselfiecamera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapTools {

	/**
	 * Decodes the picture at path at full size and turns it upright by its EXIF orientation.
	 * Returns null where it cannot be decoded.
	 */
	public static Bitmap checkBitmap(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int orientation;
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			// An unreadable EXIF block still returns the decoded picture, unrotated, rather than
			// null.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			// Normal, undefined and the mirrored orientations return the decoded bitmap untouched.
			// Only the three pure rotations are applied.
			default:
				return bitmap;
		}
		// A 64x48 picture tagged ROTATE_90 comes back as 48x64. Filtering is on while it is
		// resampled for the rotation.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
