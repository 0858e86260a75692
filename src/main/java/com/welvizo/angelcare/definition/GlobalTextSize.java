/*
 * Gathers text-size settings in one place: eight integer word counts, and a TextSize level for
 * each kind of UI element. A caller that reads a constant from here changes wherever that constant
 * is edited.
 */
package com.welvizo.angelcare.definition;

public class GlobalTextSize 
{	
	/**
	 * The counts fall as the suffix grows, from 29 for XXS to 11 for XXL. As static final int
	 * constants, they are inlined into the classes that use them, so an edit here takes effect
	 * only after those classes are recompiled.
	 */
	public static final int wordsNumXXS = 29;
	public static final int wordsNumXS = 26;
	public static final int wordsNumS = 23;
	public static final int wordsNumMS = 22;
	public static final int wordsNumM = 20;
	public static final int wordsNumL = 17;
	public static final int wordsNumXL = 14;
	public static final int wordsNumXXL = 11;
	
	//	集中管理通用字型大小
	public static final TextSize DIALOG_TITLE		= TextSize.L;
	/**
	 * These entries, together with DIALOG_TITLE, TEXT, TEXT_FOOTER and BUTTON, share the L level
	 * but are separate constants, so one kind of element can be resized without changing the
	 * others.
	 */
	public static final TextSize DIALOG_CONTENT		= TextSize.L;
	public static final TextSize DIALOG_BUTTON		= TextSize.L;
	public static final TextSize HEADER_TITLE		= TextSize.L;
	public static final TextSize HEADER_BUTTON		= TextSize.L;	
	public static final TextSize INPUT_FIELD		= TextSize.L;
    public static final TextSize TEXT 				= TextSize.L;
    public static final TextSize TEXT_FOOTER 		= TextSize.L;
    public static final TextSize TEXT_LIST_ITEM		= TextSize.M;
    public static final TextSize TEXT_LIST_ITEM_SUB	= TextSize.S;
    public static final TextSize TITLE 				= TextSize.XL;
    public static final TextSize BUTTON 			= TextSize.L;
    public static final TextSize LOGIN_CHECKBOX 	= TextSize.M;
    public static final TextSize REMIND_TEXT_XXL 	= TextSize.XXL;
    public static final TextSize REMIND_TEXT_XL 	= TextSize.XL;
    public static final TextSize HOME_PAGE_BUTTON9 	= TextSize.S;
    public static final TextSize HOME_PAGE_RUNNER 	= TextSize.M;
}
