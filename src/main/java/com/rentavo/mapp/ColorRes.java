/*
 * Nine color constants, color0 through color8, declared out of order; each equals 2131099648 plus
 * its name's number, so color8 is 2131099656.
 */
package com.rentavo.mapp;

/**
 * 颜色常量
 */
public final class ColorRes {
    public static final int color8 = 2131099656;
    public static final int color0 = 2131099648;
    public static final int color3 = 2131099651;
    public static final int color1 = 2131099649;
    public static final int color7 = 2131099655;
    public static final int color6 = 2131099654;
    public static final int color2 = 2131099650;
    public static final int color5 = 2131099653;
    public static final int color4 = 2131099652;
}
