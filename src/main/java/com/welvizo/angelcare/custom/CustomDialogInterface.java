package com.welvizo.angelcare.custom;

/**
 * Callbacks of CustomDialog.
 */
public interface CustomDialogInterface {

	/**
	 * A button of the dialog was clicked. Returning true dismisses the dialog.
	 */
	interface onClickListener {
		boolean onClick();
	}
}
