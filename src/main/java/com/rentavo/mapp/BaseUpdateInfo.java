/*
 * An empty base type with no fields; MamaUpdateInfo extends it and holds every value.
 */
package com.rentavo.mapp;

/**
 * 升级信息基类
 *
 */
public class BaseUpdateInfo {
	
	public BaseUpdateInfo(){}
	
}
