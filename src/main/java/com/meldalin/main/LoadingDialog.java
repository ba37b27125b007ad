/*
 * Builds a dialog with no title bar and a transparent window background that shows a
 * caller-supplied message and can be cancelled only when the caller allows it.
 */
package com.meldalin.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.meldalin.views.MeldalinTextView;

public class LoadingDialog extends Dialog {

    private MeldalinTextView mTvMsg;

    public LoadingDialog(Context context,
                         String msgTxt, boolean isCancelable) {
        super(context);

        // Must run before setContentView, because Android rejects window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_loading_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        this.setCancelable(isCancelable);
        mTvMsg = (MeldalinTextView) findViewById(R.id.tv_loading_msg);
        mTvMsg.setText(msgTxt);

    }

}
