/*
 * Holds the parsed comment response for one app and reshapes it into the string maps the comment
 * screen reads. data carries other users' rows, my_comm the current user's score, comment and
 * time, and result the status code checked first.
 */
package com.rentavo.mapp.parent.recommendation;

import com.rentavo.mapp.BaseUpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoRaiseData extends BaseUpdateInfo{
	private String[][] data;
	private String[] my_comm;
	private String result;
	private String total;
	
	public AppInfoRaiseData(String[][] data, String[] my_comm, String result, String total){
		this.data = data;
		this.my_comm = my_comm;
		this.result = result;
		this.total = total;
	}
	/**
	 * 获取详情评论数据
	 */
	public List<Map<String, String>> getAppInfoRaiseData(){
		List<Map<String, String>> list = null;
		// Returns null unless result is "0". Data rows need 4 columns and my_comm needs 3.
		if (result.equals("0")) {
			// The output always begins with one slot for the user: a map keyed myscore, mycomment
			// and mytime, or null when my_comm is absent. Each data row follows in order as a map
			// keyed score, name, time and comment, so two data rows give three entries.
			list = new ArrayList<Map<String, String>>();
			Map<String, String> map;
			if(my_comm != null){
				map  = new HashMap<String, String>();
				map.put("myscore", my_comm[0]);
				map.put("mycomment", my_comm[1]);
				map.put("mytime", my_comm[2]);
				list.add(map);
			}else{
				list.add(null);
			}
			for ( int i = 0; i < data.length; i++) {
				map  = new HashMap<String, String>();
				map.put("score", data[i][0]);
				map.put("name", data[i][1]);
				map.put("time", data[i][2]);
				map.put("comment", data[i][3]);
				list.add(map);
			}
		}
		return list;
	}
	
	public String[][] getData() {
		return data;
	}


	public String[] getMy_comm() {
		return my_comm;
	}

	
	public String getResult() {
		return result;
	}


	public String getTotal() {
		return total;
	}

	public void setData(String[][] data) {
		this.data = data;
	}

	public void setMy_comm(String[] my_comm) {
		this.my_comm = my_comm;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
