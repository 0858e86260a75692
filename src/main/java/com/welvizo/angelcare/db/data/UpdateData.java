/*
 * Carries one update record as plain getter and setter pairs. Strings default to empty and numbers
 * to zero, so no getter returns null unless a setter was given null.
 */
package com.welvizo.angelcare.db.data;

public class UpdateData 
{
	private String user_account = "";
	private String account = "";
	private String hash = "";
	/**
	 * The time stamp is kept as a string, matching the text time_stamp column of bg_update, while
	 * the start and end times are longs.
	 */
	private String time_stamp = "";
	private String uuid = "";
	private int update_type = 0;
	private long start_time_mill = 0;
	private long end_time_mill = 0;
	/**
	 * The bg_update table created in DbHelper has no url column.
	 */
	private String url = "";
	
	public String getUrl() 
	{
		return url;
	}
	public void setUrl(String url) 
	{
		this.url = url;
	}
	public long getStart_time_mill() 
	{
		return start_time_mill;
	}
	public void setStart_time_mill(long start_time_mill) 
	{
		this.start_time_mill = start_time_mill;
	}
	public long getEnd_time_mill() 
	{
		return end_time_mill;
	}
	public void setEnd_time_mill(long end_time_mill) 
	{
		this.end_time_mill = end_time_mill;
	}	
	public String getAccount() 
	{
		return account;
	}
	public void setAccount(String account) 
	{
		this.account = account;
	}
	public String getHash() 
	{
		return hash;
	}
	public void setHash(String hash) 
	{
		this.hash = hash;
	}
	public String getTime_stamp() 
	{
		return time_stamp;
	}
	public void setTime_stamp(String time_stamp) 
	{
		this.time_stamp = time_stamp;
	}
	public String getUuid() 
	{
		return uuid;
	}
	public void setUuid(String uuid) 
	{
		this.uuid = uuid;
	}
	public int getUpdate_type() 
	{
		return update_type;
	}
	public void setUpdate_type(int update_type) 
	{
		this.update_type = update_type;
	}
	public String getUser_account() 
	{
		return user_account;
	}
	public void setUser_account(String user_account) 
	{
		this.user_account = user_account;
	}
}
