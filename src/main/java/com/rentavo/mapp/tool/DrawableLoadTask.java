/*
 * Runnable that downloads a drawable through ImageCache and stores it under its URL in the shared
 * memory cache as a SoftReference. It also saves it through saveInCache, then posts 0 to the
 * handler. A failure is rethrown unchecked, so the handler receives no message.
 */
package com.rentavo.mapp.tool;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.SoftReference;

class DrawableLoadTask implements Runnable {
	private final String url;
	private final Handler handler;
	final ImageCache imageLoader;

	DrawableLoadTask(ImageCache imageLoader, String url, Handler handler) {
		this.imageLoader=imageLoader;
		this.url = url;
		this.handler = handler;
	}

	public void run() {
		try {
			Drawable drawable;
			drawable = imageLoader.downloadDrawable(url);
			ImageCache.memoryCache.put(url, new SoftReference<Drawable>(drawable));
			imageLoader.saveInCache(url, drawable);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
