/*
 * Holds one history response with message, status, From, To and a list of Data records, writing
 * each value to a field and also to a string-keyed HashMap for lookup by name. Data handles a
 * single record's strings the same way, and HistoryRecordListAdapter reads its fields with a
 * different meaning for each record kind.
 */
package com.welvizo.angelcare.struct.historyrecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SosDataStruct {

   
	/**
	 * Each argument goes to its field and also into map under the key "msg", "status", "From",
	 * "To" or "Data", so getString and getList can read it back by name.
	 */
	public SosDataStruct(String msg, String status, String from, String to, List<Data> data) {
		this.msg = msg;
        map.put("msg",msg);
		this.status = status;
        map.put("status",status);
		From = from;
        map.put("From",from);
		To = to;
        map.put("To",to);
		this.Data = data;
        map.put("Data",data);
	}

	String  msg;
     
     String status;
     
     String From;
     
     String To;
     
     List<Data> Data = new ArrayList<Data>();

    private HashMap<String,Object> map = new HashMap<String,Object>();

    /**
     * Returns the map value cast to List, so "Data" works, while a key that holds a String, such
     * as "msg", throws ClassCastException.
     */
    public List<?> getList(String key) {

        return (List<?>)map.get(key);
    }
    /**
     * Throws NullPointerException for an unknown key or a null stored value.
     */
    public String getString(String key){
        return map.get(key).toString();
    }
    /**
     * Changes only map, so afterwards the map and the package-private fields can disagree.
     */
    public void putString(String key,String value){
        map.put(key,value);
    }
     public static class Data {
         public String    longitude_or_start_time = "";
         public String    latitude_or_duration = "";
         public String    place_or_datatime = "";
         public String    datatime_or_end_time = "";
         public String note = "";
         public String station_radius = "";
         public String location_type = "";
         public String createTime = "";
        	/**
        	 * map is a field initializer, so it exists before these puts run. The keys
        	 * "longitude", "latitude" and "place" differ from the field names.
        	 */
        	public Data(String longitude, String latitude, String place, String datatime, String note,
						String station_radius, String location_type, String createTime) {
                this.longitude_or_start_time = longitude;
                map.put("longitude",longitude);
                this.latitude_or_duration = latitude;
                map.put("latitude",latitude);
                this.place_or_datatime = place;
                map.put("place",place);
                this.datatime_or_end_time = datatime;
                map.put("datatime_or_end_time",datatime);
                this.note = note;
                map.put("note",note);
                this.station_radius = station_radius;
                map.put("station_radius",station_radius);
                this.location_type = location_type;
                map.put("location_type",location_type);
                this.createTime = createTime;
                map.put("createTime",createTime);

        }
		/**
		 * Leaves map empty and every field "", so get throws NullPointerException until put is
		 * called.
		 */
		public Data() {
		}
        private HashMap<String,Object> map = new HashMap<String,Object>();

        /**
         * Throws NullPointerException for a key never stored, for example
         * "longitude_or_start_time".
         */
        public String get(String key) {
            return map.get(key).toString();
        }
        public void put(String key,String value){
            map.put(key,value);
        }
    }
}
