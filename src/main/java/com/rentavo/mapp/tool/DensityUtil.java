/*
 * Converts dp values to pixels, and crops images to a centred square that is scaled to the fixed
 * avatar size.
 */
package com.rentavo.mapp.tool;

import android.content.Context;
import android.graphics.Bitmap;

public class DensityUtil {

	/** 宝宝头像的边长（像素） */
	private static final int ICON_SIZE = 120;

	/**
	 * dp转为像素，四舍五入
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 取图片中间的正方形，缩放为头像大小
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		// A 300x200 image keeps a side of 200 and is cropped starting at x 50, y 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true);
	}
}
