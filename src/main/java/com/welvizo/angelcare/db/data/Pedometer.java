/*
 * Holds one pedometer record as a plain bean: the account, a start and an end time, and the step,
 * distance and calorie counts, each read and written through its own getter and setter with no
 * checks.
 */
package com.welvizo.angelcare.db.data;

/**
 * One pedometer record (table pedometer) from its start to its end time, or one day's sum.
 */
public class Pedometer
{
	private String account = "";
	/**
	 * Start and end are set independently: nothing checks that the start is not after the end, and
	 * both stay 0 until set.
	 */
	private long timeMillStart = 0;
	private long timeMillEnd = 0;
	private int step = 0;
	private int dist = 0;
	private int calo = 0;
	
	public String getAccount()
	{
		return account;
	}
	
	public void setAccount(String account)
	{
		this.account = account;
	}
	
	public long getTimeMillStart()
	{
		return timeMillStart;
	}
	
	public void setTimeMillStart(long timeMillStart)
	{
		this.timeMillStart = timeMillStart;
	}
	
	public long getTimeMillEnd()
	{
		return timeMillEnd;
	}
	
	public void setTimeMillEnd(long timeMillEnd)
	{
		this.timeMillEnd = timeMillEnd;
	}
	
	public int getStep()
	{
		return step;
	}
	
	public void setStep(int step)
	{
		this.step = step;
	}
	
	public int getDist()
	{
		return dist;
	}
	
	public void setDist(int dist)
	{
		this.dist = dist;
	}
	
	public int getCalo()
	{
		return calo;
	}
	
	public void setCalo(int calo)
	{
		this.calo = calo;
	}
}
