/*
 * Holds the parsed category response and turns each five-column row of list1 into a map keyed
 * classifyId, classifyName, classifyTitle, classifyIconUrl and classifyIntroduce, in row order.
 */
package com.rentavo.mapp.parent.recommendation;

import com.rentavo.mapp.BaseUpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyData extends BaseUpdateInfo{
	private String[][] list1;
	private String result;
	
	public ClassifyData(String[][] list1, String result){
		this.list1 = list1;
		this.result = result;
	}
	
	public List<Map<String, String>> getClassifyData(){
		List<Map<String, String>> list = null;
		// Any result other than "0" yields null rather than an empty list. A row with fewer than
		// five columns throws ArrayIndexOutOfBoundsException.
		if(result.equals("0")){
			list = new ArrayList<Map<String,String>>();
			Map<String, String> map;
			for(int i = 0; i < list1.length; i++){
				map  = new HashMap<String, String>();
				map.put("classifyId", list1[i][0]);
				map.put("classifyName", list1[i][1]);
				map.put("classifyTitle", list1[i][2]);
				map.put("classifyIconUrl", list1[i][3]);
				map.put("classifyIntroduce", list1[i][4]);
				list.add(map);
			}
		}
		return list;
	}
	public String[][] getList1() {
		return list1;
	}
	public String getResult() {
		return result;
	}

	public void setList1(String[][] list1) {
		this.list1 = list1;
	}
	public void setResult(String result) {
		this.result = result;
	}

}
