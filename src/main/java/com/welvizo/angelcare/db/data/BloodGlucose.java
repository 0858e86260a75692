/*
 * Holds one blood glucose reading as an account, a time and an integer bg value, which start as an
 * empty string and zeros until they are set.
 */
package com.welvizo.angelcare.db.data;

public class BloodGlucose
{
	private String account = "";
	private long timeMill = 0;
	private int bg = 0;
	
	public String getAccount()
	{
		return account;
	}
	
	public void setAccount(String account)
	{
		this.account = account;
	}
	
	public void setTime(long timeMill)
	{
		this.timeMill = timeMill;
	}
	
	public long getTime()
	{
		return timeMill;
	}
	
	public int getBg()
	{
		return bg;
	}
	
	public void setBg(int bg)
	{
		this.bg = bg;
	}
}
