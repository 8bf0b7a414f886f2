/*
 * Shows a single-choice list of months and returns the tapped entry to the calling activity under
 * the extra month. The caller's year and month extras shorten the list to the current month when
 * the year is this year and preselect the stored month.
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

public class SettingKidInfoMonthActivity extends ListActivity {

	String[] months = null;//存放月份信息的字符串数组
	int monthCount = 12;//默认的月份为12个月
	String selectedMonth = "";//已经选择的月份

	//生成月份字符串数组，从1月到第monthCount月，显示在界面上
	private String[] buildMonthNames()
	{
		// Fills the existing array in place, e.g. monthCount 5 gives 1月 to 5月, so it needs
		// monthCount slots first.
		for (int i = 1; i < (monthCount + 1); i++) {
			months[i-1] = i + "月";
		}
		return months;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogselect);
		//取出在上一个界面传入的当前宝宝的出生月份参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null)
		{
			// monthCount is cut to the current month when the year passed is the current one, with or
			// without a month.
			//如果传入的年份是当前年份，则月份数量（monthCount）改为当前月份
			if (!intent.getStringExtra("year").equals(""))
			{
				Calendar calendar = Calendar.getInstance();
				int currentYear = calendar.get(Calendar.YEAR);
				if (currentYear == Integer.parseInt(intent.getStringExtra("year")))
					monthCount = calendar.get(Calendar.MONTH)+1;
			}
			if (!intent.getStringExtra("month").equals(""))
			{
				selectedMonth = intent.getStringExtra("month");
			}
		}

		// Allocated only after monthCount is final so the list has exactly that many entries.
		months = new String[monthCount];
		months = this.buildMonthNames();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, months));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (!selectedMonth.equals(""))
		{
			// A stored month beyond a shortened list, e.g. 8 when only 5 months show, leaves
			// nothing checked.
			int index = Integer.parseInt(selectedMonth) - 1;
			if (index < months.length)
				getListView().setItemChecked(index, true);
		}
		else
			getListView().setItemChecked(0, true);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent intent = new Intent(this,SettingKidInfoActivity.class);
		// Returns the entry text with its suffix; the caller cuts the last character off.
		intent.putExtra("month", months[position]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
