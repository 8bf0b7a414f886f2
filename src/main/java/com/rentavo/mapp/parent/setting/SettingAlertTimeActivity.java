/*
 * Single-choice list of 12 reminder intervals, from 5 to 60 minutes in steps of 5, that returns
 * the chosen number of minutes to its caller. onCreate marks the row that matches the incoming
 * "minute" string. A click returns the minutes as an int extra with RESULT_OK and finishes.
 */
package com.rentavo.mapp.parent.setting;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentavo.mapp.R;

public class SettingAlertTimeActivity extends ListActivity {
	private String[] minuteOptions = new String[12];
	private String selectedMinute = "";
	
	private String[] buildMinuteOptions() {
		String[] minuteOptions = new String[12];
		for (int i = 0; i < 12; ++i) {
			// Row i stands for (i + 1) * 5 minutes, so row 0 is 5 and row 11 is 60.
			minuteOptions[i] = "在" + ((i + 1) * 5) + "分钟后提醒";
		}
		return minuteOptions;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialogselect);
		
		minuteOptions = buildMinuteOptions();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, minuteOptions);	
		
		setListAdapter(adapter);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		Intent data = getIntent();
		if (null != data.getExtras() && !data.getStringExtra("minute").equals("")) {
			selectedMinute = data.getStringExtra("minute");
			// This reverses the row formula: "15" gives 15 / 5 - 1 = row 2.
			int index = Integer.parseInt(selectedMinute) / 5 - 1;
			getListView().setItemChecked(index, true);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// This intent is not started; setResult hands it to the caller's onActivityResult as data,
		// with "minute" as an int.
		Intent intent = new Intent(this, SettingAlertActivity.class);
		intent.putExtra("minute", (position + 1) * 5);
		SettingAlertTimeActivity.this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
}
