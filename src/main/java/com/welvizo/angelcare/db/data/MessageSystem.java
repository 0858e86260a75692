/*
 * Holds one system log entry as a plain bean with no logic: each field has a getter and setter
 * named after it, underscores included (getEdit_function, getEdit_time). Every field starts as ""
 * or 0, so reads before filling return empty values, not null.
 */
package com.welvizo.angelcare.db.data;

/**
 * One system log message (table msg_system), kept per login account. isRead "1" marks it unread.
 */
public class MessageSystem
{
	private String userAccount = "";
	/**
	 * Kept as text like the other identifiers; the bean checks neither its format nor its
	 * uniqueness.
	 */
	private String logId = "";
	private String editor = "";
	/**
	 * editor and edited are separate accounts, each with its own display name in editorName and
	 * editedName; nothing here keeps a pair consistent.
	 */
	private String edited = "";
	private String editorName = "";
	private String editedName = "";
	private String edit_function = "";
	private String edit_action = "";
	/**
	 * The only numeric field in the entry; it stays 0 until set.
	 */
	private long edit_time = 0;
	private String edit_detail = "";
	private String isRead = "";
	
	public String getUserAccount()
	{
		return userAccount;
	}
	
	public void setUserAccount(String userAccount)
	{
		this.userAccount = userAccount;
	}
	
	public String getLogId()
	{
		return logId;
	}
	
	public void setLogId(String logId)
	{
		this.logId = logId;
	}
	
	public String getEditor()
	{
		return editor;
	}
	
	public void setEditor(String editor)
	{
		this.editor = editor;
	}
	
	public String getEdited()
	{
		return edited;
	}
	
	public void setEdited(String edited)
	{
		this.edited = edited;
	}
	
	public String getEditorName()
	{
		return editorName;
	}
	
	public void setEditorName(String editorName)
	{
		this.editorName = editorName;
	}
	
	public String getEditedName()
	{
		return editedName;
	}
	
	public void setEditedName(String editedName)
	{
		this.editedName = editedName;
	}
	
	public String getEdit_function()
	{
		return edit_function;
	}
	
	public void setEdit_function(String edit_function)
	{
		this.edit_function = edit_function;
	}
	
	public String getEdit_action()
	{
		return edit_action;
	}
	
	public void setEdit_action(String edit_action)
	{
		this.edit_action = edit_action;
	}
	
	public long getEdit_time()
	{
		return edit_time;
	}
	
	public void setEdit_time(long edit_time)
	{
		this.edit_time = edit_time;
	}
	
	public String getEdit_detail()
	{
		return edit_detail;
	}
	
	public void setEdit_detail(String edit_detail)
	{
		this.edit_detail = edit_detail;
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
