/*
 * Holds the geo fences of one care target. GeoFenceData wraps a list of Data, and each Data can be
 * passed through a Parcel: writeToParcel and CREATOR.createFromParcel must walk the fields in
 * exactly the same order. Point is a bare latitude/longitude pair used for the polygon.
 */
package com.welvizo.angelcare.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The geo fences of one care target. Each fence (Data) has a number, title, active hours
 * ("HH:mm"), weekdays (1..7), an enable flag and the polygon's points.
 */
public class GeoFenceData
{
	private ArrayList<Data> data = new ArrayList<Data>();

	/**
	 * Returns the list itself, not a copy, so callers add and remove fences through it directly.
	 */
	public ArrayList<Data> getData() {
		return data;
	}

	public static class Data implements Parcelable
	{
		private int no;
		private String title;
		private String start;
		private String end;
		private ArrayList<Integer> week;
		private boolean enable;
		private ArrayList<Point> points;

		/**
		 * The lists are stored as given, not copied, so later changes to the caller's week or
		 * points lists show up in this fence.
		 */
		public Data(int no, String title, String start, String end, ArrayList<Integer> week, boolean enable, ArrayList<Point> points) {
			this.no = no;
			this.title = title;
			this.start = start;
			this.end = end;
			this.week = week;
			this.enable = enable;
			this.points = points;
		}

		public int getNo() {
			return no;
		}

		public String getTitle() {
			return title;
		}

		public String getStart() {
			return start;
		}

		public String getEnd() {
			return end;
		}

		public ArrayList<Integer> getWeek() {
			return week;
		}

		public boolean getEnable() {
			return enable;
		}

		public ArrayList<Point> getPoints() {
			return points;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The write order here must match the read order in createFromParcel field for field;
			// reordering either side shifts every later value.
			out.writeInt(no);
			out.writeString(title);
			out.writeString(start);
			out.writeString(end);
			out.writeList(week);
			// The boolean goes out as an int 1 or 0, because it is read back with readInt() == 1.
			out.writeInt(enable ? 1 : 0);
			// Points are written as a count followed by lat, lng pairs; for example, two points
			// give the int 2 and then four doubles. points must not be null, or size() throws.
			out.writeInt(points.size());
			for (Point p : points) {
				out.writeDouble(p.lat());
				out.writeDouble(p.lng());
			}
		}

		public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
			@Override
			public Data createFromParcel(Parcel in) {
				int no = in.readInt();
				String title = in.readString();
				String start = in.readString();
				String end = in.readString();
				ArrayList<Integer> week = new ArrayList<Integer>();
				// readList needs a class loader to rebuild the Integer elements written by
				// writeList.
				in.readList(week, Integer.class.getClassLoader());
				boolean enable = in.readInt() == 1;
				ArrayList<Point> points = new ArrayList<Point>();
				// Reads the count, then that many pairs. Java evaluates arguments left to right,
				// so the first readDouble is the latitude, matching the write order.
				for (int n = in.readInt(); n > 0; n--) {
					points.add(new Point(in.readDouble(), in.readDouble()));
				}
				return new Data(no, title, start, end, week, enable, points);
			}

			@Override
			public Data[] newArray(int size) {
				// Required by Parcelable.Creator for building arrays of fences.
				return new Data[size];
			}
		};
	}

	public static class Point
	{
		private double lat;
		private double lng;

		public Point(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double lat() {
			return lat;
		}

		public double lng() {
			return lng;
		}
	}
}
