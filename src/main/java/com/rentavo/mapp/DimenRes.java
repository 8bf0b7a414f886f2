/*
 * Eight dimension constants, dimen0 through dimen7, out of order; each equals 2131165184 plus its
 * name's number, so dimen7 is 2131165191.
 */
package com.rentavo.mapp;

public final class DimenRes {
    public static final int dimen1 = 2131165185;
    public static final int dimen7 = 2131165191;
    public static final int dimen3 = 2131165187;
    public static final int dimen4 = 2131165188;
    public static final int dimen5 = 2131165189;
    public static final int dimen6 = 2131165190;
    public static final int dimen2 = 2131165186;
    public static final int dimen0 = 2131165184;
}
