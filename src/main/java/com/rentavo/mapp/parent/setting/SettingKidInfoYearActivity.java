/*
 * Shows a single-choice list of the current year and the eleven years before it, newest first.
 * When the caller passes a "year" extra, that row is checked on open. The tapped entry goes back
 * to SettingKidInfoActivity as the "year" extra with RESULT_OK, and then the screen finishes.
 */
package com.rentavo.mapp.parent.setting;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentavo.mapp.R;

import java.util.Calendar;

public class SettingKidInfoYearActivity extends ListActivity {

	private String[] years = new String[12];
	private String selectedYear = "";

	/**
	 * Index i holds currentYear minus i, so with current year Y row 0 is Y and row 11 is Y-11,
	 * each followed by the "年" suffix.
	 */
	private String[] buildYearList() {
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		for (int i = 0; i < 12; i++) {
			years[i] = String.valueOf(currentYear - i) + "年";
		}
		return years;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		years = buildYearList();

		setContentView(R.layout.dialogselect);
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, years));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Pre-select the year passed in by the caller.
		Intent intent = getIntent();
		if (intent.getExtras() != null
				&& !intent.getStringExtra("year").equals("")) {
			selectedYear = intent.getStringExtra("year");
			// Uses the same ordering as buildYearList: the row index is the distance back from the
			// current year, so a year three back checks row 3.
			int number = Calendar.getInstance().get(Calendar.YEAR)
					- Integer.parseInt(selectedYear);
			getListView().setItemChecked(number, true);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent toSettingKidInfo = new Intent(this, SettingKidInfoActivity.class);
		// The returned string is the list entry itself, including the "年" suffix.
		toSettingKidInfo.putExtra("year", years[position]);
		setResult(RESULT_OK, toSettingKidInfo);
		finish();
	}
}
