package com.welvizo.angelcare.db.data;

/**
 * One blood-pressure reading (table for_demo_bp). The fields start as an empty account, time 0
 * and zero values.
 */
public class BloodPressure
{
	private String account = "";
	private long timeMill = 0;
	private int bps = 0;
	private int bpd = 0;
	private int pulse = 0;
	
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
	
	public int getBps()
	{
		return bps;
	}
	
	public void setBps(int bps)
	{
		this.bps = bps;
	}
	
	public int getBpd()
	{
		return bpd;
	}
	
	public void setBpd(int bpd)
	{
		this.bpd = bpd;
	}
	
	public int getPulse()
	{
		return pulse;
	}
	
	public void setPulse(int pulse)
	{
		this.pulse = pulse;
	}
}
