/*
 * attrIds holds one platform attribute ID; attrIndex 0 selects that entry.
 */
package com.rentavo.mapp;

/**
 * 样式属性数组及其下标
 */
public final class Styleable {

	public static final int attrIndex=0;
	
	// Android 系统属性 ID
	public static final int[]attrIds={
		android.R.attr.galleryItemBackground
	};
	
}
