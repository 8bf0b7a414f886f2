/*
 * Base class for image-picking screens. It decodes an image file at a reduced size and resolves a
 * content Uri to a file path through the media store.
 */
package com.rentavo.mapp.tool;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选图片的界面的基类：按路径解码图片，查询Uri对应的文件路径
 */
public class BaseActivity extends Activity {

	/**
	 * 解码图片文件，sample为缩小倍数，例如3得到宽高各三分之一的图片；解码失败返回null
	 */
	protected Bitmap decodeBitmap(String path, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A larger inSampleSize decodes fewer pixels and uses less memory than decoding at full
		// size and scaling afterwards.
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 查询Uri在媒体库中的文件路径（DATA列），查不到返回null
	 */
	protected String queryPathFromUri(Uri uri) {
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		// The content resolver may return no cursor, for example when no provider answers the Uri.
		if (cursor == null)
			return null;
		String path = null;
		if (cursor.moveToFirst())
			path = cursor.getString(0);
		// Only the first row is read, and the cursor is closed whether or not a row was found.
		cursor.close();
		return path;
	}
}
