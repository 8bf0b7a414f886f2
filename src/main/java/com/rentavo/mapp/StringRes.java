/*
 * string0 holds 2131034112, and string1 holds one higher, 2131034113.
 */
package com.rentavo.mapp;

/**
 * 字符串常量
 * 
 */
public final class StringRes {
    public static final int string0 = 2131034112;
    public static final int string1 = 2131034113;
}
