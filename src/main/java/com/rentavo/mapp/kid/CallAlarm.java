/*
 * Receives the reminder alarm. It brings the kid home to the front with "alarmflag" set so that
 * the home shows the reminder, then restarts AlarmService so the next reminder is scheduled.
 */
package com.rentavo.mapp.kid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentavo.mapp.service.AlarmService;

/**
 * @ClassName: CallAlarm
 * @Description: AlarmService定时的提醒：时间到了带回儿童模式桌面并显示提醒.
 */
public class CallAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent kidIntent = new Intent(context, KidActivity.class);
		kidIntent.putExtra("alarmflag", true);
		// NEW_TASK is required to start an activity from a receiver's context. SINGLE_TOP hands
		// the intent to a kid home already on top through onNewIntent instead of creating another
		// one.
		kidIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(kidIntent);
		// AlarmService只定一次时：重新启动它，过同样的分钟再提醒
		context.stopService(new Intent(context, AlarmService.class));
		context.startService(new Intent(context, AlarmService.class));
	}
}
