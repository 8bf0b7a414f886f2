/*
 * Supplies a Gallery with one fixed-size ImageView per image URL. getView reuses a recycled view
 * when it gets one and asks ImageCache for the drawable, with RecommendationGridAdapterHandler as
 * the handler. It shows the pic_load placeholder while the drawable is null.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.rentavo.mapp.R;
import com.rentavo.mapp.tool.DensityUtil;
import com.rentavo.mapp.tool.ImageCache;

/**
 * @classname	GalleryImageAdapter.java
 */
public class GalleryImageAdapter extends BaseAdapter{
	private Context context;
	private String[] imageUrls;
	ImageCache imageLoader;
	private Handler imageHandler = null;
	
	public GalleryImageAdapter(Context context, String[] imageUrls){
		this.context = context;
		this.imageUrls = imageUrls;
		imageLoader = new ImageCache();
		imageHandler = new RecommendationGridAdapterHandler(this);
	}

	@Override
	public int getCount() {
		// imageUrls must be non-null; its length is the item count.
		return imageUrls.length;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if(convertView == null){
			imageView= new ImageView(context);
			// Width 210, height 350 and side padding 5 go through DensityUtil.dpToPx; the top
			// padding of 2 is passed as raw pixels.
			int height = DensityUtil.dpToPx(context, 350);
			int width = DensityUtil.dpToPx(context, 210);
			int padding = DensityUtil.dpToPx(context, 5);
			imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			imageView.setPadding(padding, 2, padding, 0);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			
		}else{
			imageView = (ImageView) convertView;
		}
		// Recycled and new views alike get their background set again, so a reused view does not
		// keep the previous position's image.
		String url =imageUrls[position];
		Drawable drawable = null;
		drawable = imageLoader.getDrawable(url, true, imageHandler);
		if(drawable == null){
			imageView.setBackgroundResource(R.drawable.pic_load);
		}else{
			imageView.setBackgroundDrawable(drawable);
		}
		return imageView;
	}
}
