package com.meldalin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.meldalin.main.R;
import com.meldalin.views.MeldalinButton;

/**
 * Shows the Rate app dialog unless the user has opted out.
 */
public class RateMeldalinApp {

    private static final String PREF_NAME = "RateMeldalinApp";
    private static final String TAG = RateMeldalinApp.class.getSimpleName();
    private static final String KEY_OPT_OUT = "rta_opt_out";
    private static boolean mOptOut = false;

    /**
     * Call this API when the launcher activity is launched.<br>
     * It is better to call this API in onStart() of the launcher activity.
     *
     * @param mContext
     */
    public static void onStart(Activity mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // The flag is cached in a static and read only here. setOptOut writes only the
        // preferences, so the cached value changes on the next onStart.
        mOptOut = pref.getBoolean(KEY_OPT_OUT, false);
        printStatus(mContext);
    }

    /**
     * Show the rate dialog if the criteria is satisfied
     *
     * @param mContext
     */
    public static void showRateDialogIfNeeded(Activity mContext) {
        if (shouldShowRateDialog()) {
            showRateDialog(mContext);
        }
    }

    /**
     * Check weather it is appropriate to show rate app dailog or not
     *
     * @return true if the user has not opted out, else false
     */
    private static boolean shouldShowRateDialog() {
        return !mOptOut;
    }

    /**
     * Show the rate dialog
     *
     */
    public static void showRateDialog(final Activity mContext) {

          final Dialog dialog = new Dialog(mContext);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

          dialog.setContentView(R.layout.layout_app_rate_dialog);

          // A transparent window background lets the layout's own background show.
          dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

          // Back and outside touches do nothing, so the dialog closes only through one of its
          // three buttons.
          dialog.setCancelable(false);

          MeldalinButton btn_ratenow = (MeldalinButton) dialog.findViewById(R.id.btn_ratenow);
          MeldalinButton btn_remindlater = (MeldalinButton) dialog.findViewById(R.id.btn_remindlater);
          MeldalinButton btn_no = (MeldalinButton) dialog.findViewById(R.id.btn_no);

          btn_ratenow.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            String appPackage= mContext.getPackageName();
            // The package name comes from the running app, so each build opens its own store
            // listing.
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+appPackage));
            mContext.startActivity(intent);
                  // Opts out right after launching the store, so the dialog is not offered again
                  // even if the user leaves the store without rating.
                  RateMeldalinApp.setOptOut(mContext, true);
                  dialog.dismiss();
                  }
          });

          btn_remindlater.setOnClickListener(new OnClickListener() {

                 @Override
                 public void onClick(View v) {
                         // Leaves the opt-out flag unset, so the next check shows the dialog
                         // again.
                         dialog.dismiss();
                         }
              });

       btn_no.setOnClickListener(new OnClickListener() {

                 @Override
                  public void onClick(View v) {
                          RateMeldalinApp.setOptOut(mContext, true);
                           dialog.dismiss();
                           }
                 });

                 dialog.show();
    }

    /**
     * Set opt out flag. If it is true, the Rate dialog will never shown unless
     * app data is cleared.
     *
     * @param mContext
     * @param optOut
     */
    private static void setOptOut(Context mContext, boolean optOut) {
        Editor editor = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        // commit() writes synchronously on the calling thread, and its result is ignored.
        editor.commit();
    }

    /**
     * Print the values in SharedPreferences (used for debug)
     *
     * @param mContext
     */
    private static void printStatus(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        log("*** RateMeldalinApp Status ***");
        log("Opt out: " + pref.getBoolean(KEY_OPT_OUT, false));
    }

    private static void log(String message) {
        FLog.v(TAG, message);
    }
}
