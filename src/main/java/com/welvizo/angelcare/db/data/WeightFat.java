/*
 * Holds one weight reading as a plain bean: each field has its own getter and setter with no
 * checks, and starts as "" or 0.
 */
package com.welvizo.angelcare.db.data;

/**
 * One weight reading (table weight_fat): weight, body fat rate and BMI.
 */
public class WeightFat
{
	private String account = "";
	private long timeMill = 0;
	/**
	 * The three measures are floats set by callers; bmi is stored as given, not computed here from
	 * weight.
	 */
	private float weight = 0;
	private float fatRate = 0;
	private float bmi = 0;
	
	public String getAccount()
	{
		return account;
	}
	
	public void setAccount(String account)
	{
		this.account = account;
	}
	
	public long getTimeMill()
	{
		return timeMill;
	}
	
	public void setTimeMill(long timeMill)
	{
		this.timeMill = timeMill;
	}
	
	public float getWeight()
	{
		return weight;
	}
	
	public void setWeight(float weight)
	{
		this.weight = weight;
	}
	
	public float getFatRate()
	{
		return fatRate;
	}
	
	public void setFatRate(float fatRate)
	{
		this.fatRate = fatRate;
	}
	
	public float getBmi()
	{
		return bmi;
	}
	
	public void setBmi(float bmi)
	{
		this.bmi = bmi;
	}
}
