package com.welvizo.angelcare.db.data;

/**
 * One blood-oxygen reading (table measure_bo). The item start and end times are not stored; the
 * list page sets them when it merges readings.
 */
public class BloodOxygen
{
	private String account = "";
	private long timeMill = 0;
	private int bo = 0;
	private int pulse = 0;
	private long itemStartTime = 0;
	private long itemEndTime = 0;
	
	public String getAccount()
	{
		return account;
	}
	
	public void setAccount(String account)
	{
		this.account = account;
	}
	
	public long getTime()
	{
		return timeMill;
	}
	
	public void setTime(long timeMill)
	{
		this.timeMill = timeMill;
	}
	
	public int getBo()
	{
		return bo;
	}
	
	public void setBo(int bo)
	{
		this.bo = bo;
	}
	
	public int getPulse()
	{
		return pulse;
	}
	
	public void setPulse(int pulse)
	{
		this.pulse = pulse;
	}
	
	public long getItemStartTime()
	{
		return itemStartTime;
	}
	
	public void setItemStartTime(long itemStartTime)
	{
		this.itemStartTime = itemStartTime;
	}
	
	public long getItemEndTime()
	{
		return itemEndTime;
	}
	
	public void setItemEndTime(long itemEndTime)
	{
		this.itemEndTime = itemEndTime;
	}
}
