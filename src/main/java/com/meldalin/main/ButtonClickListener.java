package com.meldalin.main;

/**
 * Dialog Button Click Listener
 *
 */
public interface ButtonClickListener {
	/**
	 * resId is the id of the clicked view, so OK and Cancel can be told apart.
	 */
	public void onBtnClick(int resId);
}
