/*
 * Schedules local notifications as AlarmManager broadcasts to Receiver and cancels them later.
 * scheduleNotifications uses each notification's list index as its request code;
 * unScheduleNotifications rebuilds the PendingIntents for codes 0 up to the stored count minus
 * one, cancels them and resets the count. When an alarm fires, Receiver builds the notification
 * from the title and ticker extras.
 */
package com.jaldetra.cgame;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Sets one AlarmManager alarm per local notification and remembers how many it set, so that the
 * next unScheduleNotifications can cancel them. Receiver posts the notification when one fires.
 */
public class AlarmHelper {
	private static final String PREFS = "local_notifications";
	/**
	 * Holds the count from the last schedule call; a missing value reads as 0, so cancelling with
	 * nothing stored does nothing.
	 */
	private static final String KEY_COUNT = "count";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_TICKER = "ticker";
	private final Context mContext;

	public AlarmHelper(Context context) {
		mContext = context;
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// The request code tells the alarms apart; extras do not count when Android matches them.
	private PendingIntent getPendingIntent(int requestCode, Intent intent) {
		// FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent with the same
		// code, so a rescheduled index carries its new title and text.
		return PendingIntent.getBroadcast(mContext, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void unScheduleNotifications() {
		int count = getPrefs().getInt(KEY_COUNT, 0);
		for (int i = 0; i < count; i++) {
			PendingIntent pendingIntent = getPendingIntent(i, new Intent(mContext, Receiver.class));
			getAlarmManager().cancel(pendingIntent);
			pendingIntent.cancel();
		}
		// The count is reset after cancelling, so a second call finds nothing to cancel.
		getPrefs().edit().putInt(KEY_COUNT, 0).apply();
	}

	public void scheduleNotifications(List<LocalNotification> notifications) {
		for (int i = 0; i < notifications.size(); i++) {
			LocalNotification notification = notifications.get(i);
			Intent intent = new Intent(mContext, Receiver.class)
					.putExtra(EXTRA_TITLE, notification.title)
					.putExtra(EXTRA_TICKER, notification.ticker);
			getAlarmManager().set(AlarmManager.RTC_WAKEUP, notification.calendar.getTimeInMillis(),
					getPendingIntent(i, intent));
		}
		// Example: three notifications use request codes 0, 1 and 2 and store a count of 3; an
		// empty list stores 0.
		getPrefs().edit().putInt(KEY_COUNT, notifications.size()).apply();
	}

	/**
	 * Posts the notification of an alarm that fired, titled and worded as it was scheduled.
	 */
	public static class Receiver extends BroadcastReceiver {
		private static final String CHANNEL_ID = "local_notifications";

		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(AppConfig.appnameRes), NotificationManager.IMPORTANCE_DEFAULT));
			String ticker = intent.getStringExtra(EXTRA_TICKER);
			Notification notification = new Notification.Builder(context, CHANNEL_ID)
					.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(intent.getStringExtra(EXTRA_TITLE))
					.setContentText(ticker)
					.setTicker(ticker)
					.setAutoCancel(true)
					.build();
			// The id is the current time cut to an int, so each fired alarm posts a new
			// notification instead of replacing the last one.
			manager.notify((int) System.currentTimeMillis(), notification);
		}
	}
}
