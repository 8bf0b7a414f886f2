/*
 * Holds the parsed hot app response and turns each eleven-column row into a map keyed appId
 * through apkName, keeping row order.
 */
package com.rentavo.mapp.parent.recommendation;

import com.rentavo.mapp.BaseUpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendationListData extends BaseUpdateInfo{
	private String[][] data;
	private String result;
	
	public RecommendationListData(String[][] data, String result) {
		this.data = data;
		this.result = result;
	}
	public List<Map<String, String>> getAppListData(){
		// The list is created up front, so a result other than "0" returns an empty list rather
		// than null. Rows shorter than eleven columns throw ArrayIndexOutOfBoundsException.
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map;
		if(result.equals("0")){
			for(int i = 0; i < data.length; i++){
				map  = new HashMap<String, String>();
				map.put("appId", data[i][0]);
				map.put("appName", data[i][1]);
				map.put("appIconUrl", data[i][2]);
				map.put("appScore", data[i][3]);
				map.put("recommendateReason", data[i][4]);
				map.put("appPrice", data[i][5]);
				map.put("appSize", data[i][6]);
				map.put("appVersion", data[i][7]);
				map.put("appApkUrl", data[i][8]);
				map.put("packageName", data[i][9]);
				map.put("apkName", data[i][10]);
				list.add(map);
			}
		}
		return list;
	}
	public String[][] getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

	public void setData(String[][] data) {
		this.data = data;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
