package com.jaldetra.cgame;

import java.util.Calendar;

/**
 * One local notification: its title, its text (ticker) and when it fires.
 */
public class LocalNotification {
	public String title;
	public String ticker;
	public Calendar calendar;
}
