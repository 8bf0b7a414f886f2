/*
 * Handler for UpdateListAdapter's icon requests; any message it receives makes that adapter redraw
 * its rows.
 */
package com.rentavo.mapp.parent.manager;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
  final UpdateListAdapter adapter;

  RefreshHandler(UpdateListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void handleMessage(Message msg) {
    adapter.notifyDataSetChanged();
  }
}
