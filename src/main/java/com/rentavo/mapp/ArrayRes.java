/*
 * Seven array constants, array0 through array6; each equals 2130968576 plus its name's number, so
 * array6 is 2130968582.
 */
package com.rentavo.mapp;

/**
 * 数组常量.
 */
public final class ArrayRes {
	
	public static final int array0 = 2130968576;
	
	public static final int array1 = 2130968577;
	
	public static final int array2 = 2130968578;
	
	public static final int array3 = 2130968579;
	
	public static final int array4 = 2130968580;
    public static final int array5 = 2130968581;
    public static final int array6 = 2130968582;
}
