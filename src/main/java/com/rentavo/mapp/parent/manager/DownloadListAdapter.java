/*
 * List adapter that draws one row per DownloadTask held in items, which RefreshDataHandler refills
 * from the shared download list. Each row shows id, name, version, size, a cached icon, progress
 * and a status button. The icon cache is given AdapterRefreshHandler, whose messages redraw the
 * whole list. Each delete label carries its row index for the shared DeleteConfirmClickListener.
 */
package com.rentavo.mapp.parent.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.tool.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Filled from outside the adapter and typed as Object, so getView and the delete listener cast
	 * each entry to DownloadTask.
	 */
	public List<Object> items = new ArrayList<Object>();
	private ImageCache imageLoader = null;
	private View.OnClickListener deleteListener = null;

	private Handler handler = null;

	public DownloadListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		handler = new AdapterRefreshHandler(this);
		imageLoader = new ImageCache();
		deleteListener = new DeleteConfirmClickListener(this);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so nothing set for
		// one position carries over to another.
		View view = this.inflater.inflate(R.layout.managerdownloadlistitem,
				null);
		if (position < this.items.size()) {
			DownloadTask item = (DownloadTask) this.items.get(position);

			TextView appIdView = (TextView) view
					.findViewById(R.id.appIdTextView);
			ImageView appIconView = (ImageView) view
					.findViewById(R.id.appIconImageView);
			TextView appNameView = (TextView) view
					.findViewById(R.id.appNameTextView);
			ImageView appDownloadView = (ImageView) view
					.findViewById(R.id.appDownloadImageView);
			ProgressBar appDownloadProgressBar = (ProgressBar) view
					.findViewById(R.id.appDownloadProgressBar);
			TextView appVersionView = (TextView) view
					.findViewById(R.id.appVersionTextView);
			TextView appSizeView = (TextView) view
					.findViewById(R.id.appSizeTextView);
			TextView appDownloadDeleteView = (TextView) view
					.findViewById(R.id.appdownloadDeleteTextView);

			appIdView.setText(item.appId.toString());
			appNameView.setText(item.appName);
			appVersionView.setText(item.version);
			appSizeView.setText(item.size);

			// When the cache returns null, the placeholder icon is shown instead.
			Drawable drawable = imageLoader.getDrawable(item.iconUrl, true, handler);
			if (drawable == null) {
				appIconView.setImageResource(R.drawable.icon_load);
			} else {
				appIconView.setImageDrawable(drawable);
			}

			// Status 5 leaves the bar untouched. Otherwise progress is downloaded/total as a
			// percent, e.g. 3000 of 12000 gives 25, and a zero total gives 0 so there is no
			// division by zero.
			if (item.status.intValue() != 5) {
				if (item.total.intValue() > 0) {
					appDownloadProgressBar.setProgress((int) ((float) item.downloaded
							.intValue()
							/ (float) item.total.intValue() * 100.0F));
				} else {
					appDownloadProgressBar.setProgress(0);
				}
			}

			// Status 1 shows the go icon, 2 and 4 the pause icon, and 3 hides the button; any
			// other value keeps the layout's default image.
			if (item.status.intValue() == 1) {
				appDownloadView.setImageResource(R.drawable.go);
			} else
				if ((item.status.intValue() == 4) || (item.status.intValue() == 2)) {
				appDownloadView.setImageResource(R.drawable.pause);
			} else if (item.status.intValue() == 3) {
				appDownloadView.setVisibility(View.INVISIBLE);
			}

			// The tag is the only link from the shared click listener back to this row's index.
			appDownloadDeleteView.setTag(Integer.valueOf(position));
			appDownloadDeleteView.setOnClickListener(deleteListener);
		}

		return view;
	}

}
