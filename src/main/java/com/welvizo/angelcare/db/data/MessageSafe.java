/*
 * Holds one safety-centre message as a plain bean with no logic: every field has its own getter
 * and setter and starts as "" or 0. Location details (coordinates, radius, address, type) are kept
 * as text alongside four separate long timestamps, and the bean neither parses the text nor
 * relates the times, so callers do both.
 */
package com.welvizo.angelcare.db.data;

/**
 * One safety-centre message (table msg_safe), kept per login account. isRead "1" marks it unread.
 */
public class MessageSafe
{
	/**
	 * The account the message is stored under, kept apart from sourceAccount; the two are set
	 * separately and nothing here ties them together.
	 */
	private String userAccount = "";
	private String service = "";
	private String sourceAccount = "";
	private String title = "";
	private String content = "";
	private String flag = "";
	/**
	 * Coordinates are held as text, so a caller must parse them and cope with "", which is their
	 * value until set.
	 */
	private String longitude = "";
	private String latitude = "";
	private String note = "";
	/**
	 * Its accessors keep the underscore (getStation_radius and setStation_radius), so code that
	 * matches names must use that spelling; it is text like the coordinates.
	 */
	private String station_radius = "";
	private String address = "";
	private String locationType = "";
	/**
	 * Four independent long times (timeMill, msgTimeMill, watchTime, serverTime), each 0 until
	 * set; the bean does not order or compare them, so a 0 can simply mean never filled.
	 */
	private long timeMill = 0;
	private long msgTimeMill = 0;
	private long watchTime = 0;
	private long serverTime = 0;
	/**
	 * Held as a String, so test it with equals("1") rather than ==.
	 */
	private String isRead = "";
	
	public String getUserAccount()
	{
		return userAccount;
	}
	
	public void setUserAccount(String userAccount)
	{
		this.userAccount = userAccount;
	}
	
	public String getService()
	{
		return service;
	}
	
	public void setService(String service)
	{
		this.service = service;
	}
	
	public String getSourceAccount()
	{
		return sourceAccount;
	}
	
	public void setSourceAccount(String sourceAccount)
	{
		this.sourceAccount = sourceAccount;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public String getFlag()
	{
		return flag;
	}
	
	public void setFlag(String flag)
	{
		this.flag = flag;
	}
	
	public String getLongitude()
	{
		return longitude;
	}
	
	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}
	
	public String getLatitude()
	{
		return latitude;
	}
	
	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}
	
	public String getNote()
	{
		return note;
	}
	
	public void setNote(String note)
	{
		this.note = note;
	}
	
	public String getStation_radius()
	{
		return station_radius;
	}
	
	public void setStation_radius(String station_radius)
	{
		this.station_radius = station_radius;
	}
	
	public String getAddress()
	{
		return address;
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public String getLocationType()
	{
		return locationType;
	}
	
	public void setLocationType(String locationType)
	{
		this.locationType = locationType;
	}
	
	public long getTimeMill()
	{
		return timeMill;
	}
	
	public void setTimeMill(long timeMill)
	{
		this.timeMill = timeMill;
	}
	
	public long getMsgTimeMill()
	{
		return msgTimeMill;
	}
	
	public void setMsgTimeMill(long msgTimeMill)
	{
		this.msgTimeMill = msgTimeMill;
	}
	
	public long getWatchTime()
	{
		return watchTime;
	}
	
	public void setWatchTime(long watchTime)
	{
		this.watchTime = watchTime;
	}
	
	public long getServerTime()
	{
		return serverTime;
	}
	
	public void setServerTime(long serverTime)
	{
		this.serverTime = serverTime;
	}
	
	public String getIsRead()
	{
		return isRead;
	}
	
	public void setIsRead(String isRead)
	{
		this.isRead = isRead;
	}
}
