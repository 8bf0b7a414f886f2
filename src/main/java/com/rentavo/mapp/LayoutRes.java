/*
 * Holds 40 public static final int fields, layout0 through layout39, with no methods or state.
 * Each value equals 2130903040 plus the number in its name, giving 2130903040 through 2130903079
 * with no gaps or repeats.
 */
package com.rentavo.mapp;

/**
 * 版面样式常量
 * 
 */
public final class LayoutRes {
    /**
     * layout26 to layout39 come first in the file, but layout26 is 2130903040 + 26 = 2130903066,
     * so declaration order has no bearing on any value.
     */
    public static final int layout26 = 2130903066;
    public static final int layout27 = 2130903067;
    public static final int layout28 = 2130903068;
    public static final int layout29 = 2130903069;
    public static final int layout30 = 2130903070;
    public static final int layout31 = 2130903071;
    public static final int layout32 = 2130903072;
    public static final int layout33 = 2130903073;
    public static final int layout34 = 2130903074;
    public static final int layout35 = 2130903075;
    public static final int layout36 = 2130903076;
    public static final int layout37 = 2130903077;
    public static final int layout38 = 2130903078;
    public static final int layout39 = 2130903079;
    /**
     * layout0 holds the base value 2130903040 that every other field offsets from; layout25 at
     * 2130903065 then meets layout26 at 2130903066.
     */
    public static final int layout0 = 2130903040;
    public static final int layout1 = 2130903041;
    public static final int layout2 = 2130903042;
    public static final int layout3 = 2130903043;
    public static final int layout4 = 2130903044;
    public static final int layout5 = 2130903045;
    public static final int layout6 = 2130903046;
    public static final int layout7 = 2130903047;
    public static final int layout8 = 2130903048;
    public static final int layout9 = 2130903049;
    public static final int layout10 = 2130903050;
    public static final int layout11 = 2130903051;
    public static final int layout12 = 2130903052;
    public static final int layout13 = 2130903053;
    public static final int layout14 = 2130903054;
    public static final int layout15 = 2130903055;
    public static final int layout16 = 2130903056;
    public static final int layout17 = 2130903057;
    public static final int layout18 = 2130903058;
    public static final int layout19 = 2130903059;
    public static final int layout20 = 2130903060;
    public static final int layout21 = 2130903061;
    public static final int layout22 = 2130903062;
    public static final int layout23 = 2130903063;
    public static final int layout24 = 2130903064;
    public static final int layout25 = 2130903065;
}
