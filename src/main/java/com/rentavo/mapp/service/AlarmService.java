/*
 * Arms one RTC_WAKEUP alarm that broadcasts to CallAlarm after alarmInterval milliseconds, and
 * cancels it when the service is destroyed. The static running flag makes later starts do nothing
 * until onDestroy clears it. The static alarmInterval keeps the period between starts; onDestroy
 * resets it to -1.
 */
package com.rentavo.mapp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.kid.CallAlarm;

/**
 * Schedules the CallAlarm broadcast after the configured interval.
 */
public class AlarmService extends Service {

	AlarmManager am;
	PendingIntent sender;
	
	public static long alarmInterval = -1;
	public static boolean running = false;
	
	@Override
	public IBinder onBind(Intent intent) { return null; }
	
	public void onDestroy() {
		 AlarmService.running = false;
		 sender = PendingIntent.getBroadcast(this, 0, new Intent(this, CallAlarm.class), 0);
		 if (sender != null) {
                        am = (AlarmManager) getSystemService(ALARM_SERVICE);
                        am.cancel(sender);
                        AlarmService.alarmInterval = -1;
		 }
	}
	
	public void onStart(Intent intent, int startid) {
		if (!AlarmService.running) {
			AlarmService.running = true;
            if (AlarmService.alarmInterval <= 0) {
                // With no cached interval, the period is derived from the alert minutes: 15 gives
                // 15*60*1000 = 900000 ms. A zero result, or alerts being disabled, returns before
                // any alarm is set, and running stays true.
                AlarmService.alarmInterval = AppState.alertSettings.minute * 60 * 1000;
                if (AlarmService.alarmInterval == 0 || AppState.alertSettings.enabled == false)
                    return;
            }
			sender = PendingIntent.getBroadcast(this, 0, new Intent(this, CallAlarm.class), 0);
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Cancelling first drops any earlier alarm for the same PendingIntent, so at most one
			// is pending.
			am.cancel(sender);
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmService.alarmInterval, sender);
		}
	}
}
