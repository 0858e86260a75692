/*
 * Holds one personal message as a plain bean with no logic or checks: each field is read and
 * written only through its own getter and setter. Every field starts as "" or 0, so a bean read
 * before it is filled returns empty values rather than null.
 */
package com.welvizo.angelcare.db.data;

/**
 * One personal message (table msg_person), kept per recipient account (toUser). viewStatus "1"
 * marks it unread.
 */
public class MessagePerson
{
	private String service = "";
	private String sourceAccount = "";
	/**
	 * toUserName is stored beside toUser, the account the message is kept under, but nothing here
	 * keeps the two in step, so each must be set on its own.
	 */
	private String toUserName = "";
	private String toUser = "";
	private String title = "";
	private String content = "";
	private String viewStatus = "";
	/**
	 * Read and written through getTime and setTime, not through accessors named after the field.
	 */
	private long timeMill = 0;
	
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
	
	public String getToUserName()
	{
		return toUserName;
	}
	
	public void setToUserName(String toUserName)
	{
		this.toUserName = toUserName;
	}
	
	public String getToUser()
	{
		return toUser;
	}
	
	public void setToUser(String toUser)
	{
		this.toUser = toUser;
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
	
	public String getViewStatus()
	{
		return viewStatus;
	}
	
	public void setViewStatus(String viewStatus)
	{
		this.viewStatus = viewStatus;
	}
	
	public long getTime()
	{
		return timeMill;
	}
	
	public void setTime(long timeMill)
	{
		this.timeMill = timeMill;
	}
}
