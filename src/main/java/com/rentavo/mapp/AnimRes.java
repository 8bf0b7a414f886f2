/*
 * anim0 holds 2131230720, and anim1 holds one more, 2131230721.
 */
package com.rentavo.mapp;

/**
 * 动画常量
 * 
 */
public final class AnimRes {
	public static final int anim1 = 2131230721;
	public static final int anim0 = 2131230720;
}
