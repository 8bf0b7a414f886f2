/*
 * Click handler for a row's delete label: it reads the row index from the view tag and opens a
 * confirm dialog whose buttons pass the task and index on to ConfirmDeleteFileListener or
 * DismissDialogListener.
 */
package com.rentavo.mapp.parent.manager;

import android.app.AlertDialog;
import android.view.View;

import com.rentavo.mapp.data.DownloadTask;
import com.rentavo.mapp.parent.ParentActivity;

class DeleteConfirmClickListener implements View.OnClickListener {

	final DownloadListAdapter adapter;

	DeleteConfirmClickListener(final DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(final View view) {
		final int position = ((Integer) view.getTag()).intValue();
		// A tag at or past the list end, for example after a refresh shrank the list, opens no
		// dialog.
		if (position < adapter.items.size()) {
			final DownloadTask item = (DownloadTask) adapter.items.get(position);

			final AlertDialog.Builder builder = new AlertDialog.Builder(
					ParentActivity.mContext);
			builder.setMessage("确定删除下载中的\"" + item.appName + "\"");
			builder.setTitle("删除下载中的文件");
			builder.setPositiveButton("确认",
					new ConfirmDeleteFileListener(this, item, position));
			builder.setNegativeButton("取消", new DismissDialogListener(this));
			builder.create().show();
		}
	}
}
