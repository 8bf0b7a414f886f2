/*
 * A Gallery whose onFling always returns false, so a fast swipe never starts Gallery's own fling
 * scrolling across several items.
 */
package com.rentavo.mapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlowGallery extends Gallery{

	public SlowGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
