/*
 * Shows an error popup with a header, a message, an OK button and an optional cancel button. Both
 * buttons go through onClick, which passes the clicked view's id to the optional
 * ButtonClickListener and then dismisses the dialog. The caller therefore tells the buttons apart
 * by id. setCancelButton and setOkButtonTxt change the buttons after construction.
 */
package com.meldalin.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.meldalin.views.MeldalinButton;
import com.meldalin.views.MeldalinTextView;

/**
 * A custom Dialog PopUp for errors with custom message, functions for buttons 
 * are handled by the invoking function(use the listeners to handle button click events)
 *
 */
public class ErrorDialog extends Dialog implements View.OnClickListener
{
	private ButtonClickListener mListener=null;
	private MeldalinTextView mTvMsg;
	private MeldalinTextView mTvHeader;
    private MeldalinButton mOkBtn;
	
	public ErrorDialog(Context context,String headerTxt, String msgTxt,ButtonClickListener listener) 
	{
		super(context);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_error);        
        // The transparent window background removes the default dialog frame around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        mOkBtn=(MeldalinButton) findViewById(R.id.dialogbtn_ok);
        mOkBtn.setOnClickListener(this);
        
        mTvHeader=(MeldalinTextView) findViewById(R.id.tv_dialog_loginerr_header);
        mTvMsg=(MeldalinTextView) findViewById(R.id.tv_dialog_loginerr_msg);
        setViewData(headerTxt,msgTxt);
        // The listener may be null; onClick checks it, so a null listener only means the dialog
        // dismisses on click.
        this.mListener=listener;
	}

	private void setViewData(String headerTxt, String msgTxt) 
	{
		mTvHeader.setText(headerTxt);
		mTvMsg.setText(msgTxt);
	}

	@Override
	public void onClick(View v) 
	{
		if(mListener!=null)
		{
			mListener.onBtnClick(v.getId());
		}
		// Runs after the callback for every button, whether or not a listener is set.
		dismiss();
	}

	/**
	 * Sets the Cancel button for the Dialog
	 */
	public void setCancelButton(String btnName)
	{
		MeldalinButton mCancelBtn=(MeldalinButton) findViewById(R.id.dialogbtn_cancel);
		mCancelBtn.setVisibility(View.VISIBLE);
		// A null or empty name keeps the button text from the layout.
		if(!TextUtils.isEmpty(btnName))
		{
			mCancelBtn.setText(btnName);
		}
		mCancelBtn.setOnClickListener(this);
	}
	
	/**
	 * Sets Custom Name to OK button
	 * @param nameTxt
	 */
	public void setOkButtonTxt(String nameTxt)
	{
		// The OK button is looked up in the constructor, and a null or empty name leaves its
		// current text unchanged.
		if(mOkBtn!=null)
		{
			if(!TextUtils.isEmpty(nameTxt))
			{
				mOkBtn.setText(nameTxt);
			}
		}
	}
}
