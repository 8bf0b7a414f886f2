/*
 * Handler that, on any message, sends empty message 0 to the local-app screen's static handler
 * when that handler is set.
 */
package com.rentavo.mapp.parent.manager;

import android.os.Handler;
import android.os.Message;

class RefreshActivityHandler extends Handler
{

	final InstallListAdapter owner;

	RefreshActivityHandler(final InstallListAdapter owner)
	{
		this.owner = owner;
	}

	public void handleMessage(Message message)
	{
		if (ManagerLocalAppAcitvity.handler != null)
			ManagerLocalAppAcitvity.handler.sendEmptyMessage(0);
	}
}
