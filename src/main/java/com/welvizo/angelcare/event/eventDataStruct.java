/*
 * Describes a repeating reminder. Data keeps the seven weekday flags as public String fields with
 * setters, and the hour and minute as strings; getSec turns hour:min into today's moment in millis
 * by parsing them into a Calendar for the current date.
 */
package com.welvizo.angelcare.event;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Data of a reminder event: its time of day (hour, minute) and the weekdays it repeats on.
 */
public class eventDataStruct {

	public static class Data implements Serializable {
		/**
		 * Fixed at 1, so serialized forms keep loading while the field set stays the same.
		 */
		private static final long serialVersionUID = 1L;

		/** Repeat on weekday 1..7: "1" on, "0" off. */
		public String week1 = "0";
		public String week2 = "0";
		public String week3 = "0";
		public String week4 = "0";
		public String week5 = "0";
		public String week6 = "0";
		public String week7 = "0";

		private String hour = "0";
		private String min = "0";

		public void setWeek1(String week1) {
			this.week1 = week1;
		}

		public void setWeek2(String week2) {
			this.week2 = week2;
		}

		public void setWeek3(String week3) {
			this.week3 = week3;
		}

		public void setWeek4(String week4) {
			this.week4 = week4;
		}

		public void setWeek5(String week5) {
			this.week5 = week5;
		}

		public void setWeek6(String week6) {
			this.week6 = week6;
		}

		public void setWeek7(String week7) {
			this.week7 = week7;
		}

		public String getHour() {
			return hour;
		}

		public void setHour(String hour) {
			this.hour = hour;
		}

		public String getMin() {
			return min;
		}

		public void setMin(String min) {
			this.min = min;
		}

		/**
		 * Today at hour:min, in millis.
		 */
		public long getSec() {
			Calendar cal = Calendar.getInstance();
			// Calendar.getInstance gives the current date in the default time zone; only the time
			// of day is replaced. Example: hour "7", min " 30" trims and parses to today at
			// 07:30:00.000. A non-numeric or empty value makes parseInt throw
			// NumberFormatException.
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.trim()));
			cal.set(Calendar.MINUTE, Integer.parseInt(min.trim()));
			// Seconds and millis are cleared so two calls on the same day return equal values;
			// without this the current second and millisecond would stay in the result.
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTimeInMillis();
		}
	}
}
