/*
 * List adapter for comment entries. Each entry is a string map with "name", "time" and "comment"
 * keys, and every position gets a freshly inflated row showing the writer, a formatted date and
 * the text.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavo.mapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AppInfoRaiseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<Map<String, String>> items = null;

    /**
     * The list is stored by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public AppInfoRaiseAdapter(Context context,
                               List<Map<String, String>> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a new row is inflated on every call.
        View view = inflater.inflate(R.layout.appinforaiseitem, null);
        TextView writerView = (TextView) view
                .findViewById(R.id.raiseWriter);
        // 过来打星星的人的昵称
        writerView.setText(items.get(position).get("name"));
        TextView dateView = (TextView) view.findViewById(R.id.raiseDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm发表");
        // "time" holds whole seconds, and Date takes milliseconds, so the value is multiplied by
        // 1000; for example "1300000000" becomes 1300000000000 ms. A missing or non-numeric value
        // makes parseLong throw.
        String dateString = format.format(new Date(Long.parseLong(items
                .get(position).get("time")) * 1000));
        System.out.println(dateString);
        dateView.setText(dateString);

        TextView contentView = (TextView) view
                .findViewById(R.id.raiseContentTextView);
        contentView.setText(items.get(position).get("comment"));

        return view;
    }
}
