package com.welvizo.angelcare.definition;

/**
 * Text size steps, from the smallest (XXS) to the largest (XXL). Each step shows
 * GlobalTextSize.wordsNum* characters across the short side of the screen.
 */
public enum TextSize
{
	XXS(GlobalTextSize.wordsNumXXS),
	XS(GlobalTextSize.wordsNumXS),
	S(GlobalTextSize.wordsNumS),
	MS(GlobalTextSize.wordsNumMS),
	M(GlobalTextSize.wordsNumM),
	L(GlobalTextSize.wordsNumL),
	XL(GlobalTextSize.wordsNumXL),
	XXL(GlobalTextSize.wordsNumXXL);

	private final int wordsNum;

	TextSize(int wordsNum)
	{
		this.wordsNum = wordsNum;
	}

	/**
	 * Characters that fit across the short side of the screen at this size.
	 */
	public int getWordsNum()
	{
		return wordsNum;
	}
}
