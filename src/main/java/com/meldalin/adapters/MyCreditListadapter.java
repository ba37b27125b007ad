/*
 * Shows credit log entries. Each row has the balance and the amount added or deducted, both after
 * a currency string resource, plus a modified-on text and a comment. Amounts and the action type
 * come in as strings, are parsed as doubles and then cut to int, so "150.75" is shown as 150. The
 * numeric action type picks a label, which is put in parentheses on its own line above the
 * comment.
 */
package com.meldalin.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.meldalin.data.MyCreditLogsDataObject;
import com.meldalin.main.R;
import com.meldalin.views.MeldalinTextView;

import java.util.ArrayList;

public class MyCreditListadapter extends ArrayAdapter<MyCreditLogsDataObject> {
	public ArrayList<MyCreditLogsDataObject> mItems = null;
	private LayoutInflater mInflater;
	private int mResource;
	private Activity mActivity;

	public MyCreditListadapter(Activity context, int textViewResourceId,
			ArrayList<MyCreditLogsDataObject> objects) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mActivity = context;
		mItems = objects;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new Holder();

			holder.credit_balance = (MeldalinTextView) convertView
					.findViewById(R.id.tv_credit_balance);

			holder.added_deducted = (MeldalinTextView) convertView
					.findViewById(R.id.tv_added_deducted);

			holder.modified_on = (MeldalinTextView) convertView
					.findViewById(R.id.tv_modified_on);

			holder.comment = (MeldalinTextView) convertView
					.findViewById(R.id.tv_comment);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		MyCreditLogsDataObject obj = mItems.get(position);
		String rs = mActivity.getResources().getString(R.string.rs);
		holder.credit_balance.setText(rs
				+ " "
				+ String.valueOf(Double.valueOf(
						Double.parseDouble(obj.getCredit_balance()))
						.intValue()));

		holder.added_deducted.setText(rs
				+ " "
				+ String.valueOf(Double.valueOf(
						Double.parseDouble(obj.getAdded_deducted())).intValue()));

		if (!TextUtils.isEmpty(obj.getModified_on())) {
			holder.modified_on.setText(obj.getModified_on());
		} else {
			holder.modified_on.setText("");
		}

		// The action type goes through the same parse-and-truncate step, so "2.0" and "2" both
		// pick the "Refunded" case.
		int actionType = Double.valueOf(Double.parseDouble(obj.getAction_type()))
				.intValue();
		String message = null;
		// Codes 0, 3 and 5 share the "Modified" label. A code outside 0 to 5 leaves message null,
		// and then no label line is added.
		switch (actionType) {
		case 0:
		case 3:
		case 5:
			message = "Modified";
			break;
		case 1:
			message = "Used";
			break;
		case 2:
			message = "Refunded";
			break;
		case 4:
			message = "Canceled";
			break;

		default:
			break;
		}

		if (message != null) {
			message = "(" + message + ")\n";
		}

		// With a label the text reads, for example, "(Used)" followed by a line break and then the
		// comment. Without a label only the comment is shown.
		message = (message != null ? message : "") + obj.getComment();

		holder.comment.setText(message);

		return convertView;
	}

	static class Holder {
		MeldalinTextView credit_balance;
		MeldalinTextView added_deducted;
		MeldalinTextView modified_on;
		MeldalinTextView comment;

	}
}
