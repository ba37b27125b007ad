/*
 * Builds the rows of a navigation drawer as an expandable list, where each group is a header
 * string and its children are the strings mapped to that header. Group and child view types equal
 * the group position, so the switch statements in getGroupView and getChildView pick a layout by
 * comparing the position with the group-type constants. Group rows for the login state, the
 * shop-by entries and the three option groups are filled from the application's user data and its
 * selected drawer item. Child rows get a layout only under the three option groups.
 */
package com.meldalin.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.meldalin.data.UserData;
import com.meldalin.main.MeldalinApplication;
import com.meldalin.main.R;
import com.meldalin.utils.CircleTransform;
import com.meldalin.utils.Constants;
import com.meldalin.utils.Utils;
import com.meldalin.views.MeldalinTextView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class Navdrawer_ExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity mActivity;
	private List<String> mListDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> mListDataChild;

	/**
	 * Keeps the caller's list and map by reference, so later changes to them appear once the
	 * adapter is notified of a data change.
	 */
	public Navdrawer_ExpandableListAdapter(Activity activity, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
		mActivity = activity;
		mListDataHeader = listDataHeader;
		mListDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the header at groupPosition, then uses it as the key into the child map; the
		// list only asks for positions below the count that getChildrenCount reported.
		return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The group position is used as the view type, so every group has its own type and
		// getChildTypeCount must equal the number of headers; for example, a child of group 3 has
		// type 3, which the switch in getChildView matches against the constants.
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final int childType = this.getChildType(groupPosition, childPosition);

		switch (childType) {
		case Constants.NavDrawer_GroupType.MY_ACCOUNT:
		case Constants.NavDrawer_GroupType.FASHIONARA:
		case Constants.NavDrawer_GroupType.CONTACT_US:

			final String childText = (String) getChild(groupPosition, childPosition);

			LayoutInflater infalInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is ignored, so no state from a
			// recycled row carries over.
			convertView = infalInflater.inflate(R.layout.layout_navdrawar_childitems_otheroptions, null);

			MeldalinTextView txtListChild = (MeldalinTextView) convertView.findViewById(R.id.lblListItem);

			// For the ME entry of the account group, the user's name replaces the static label
			// when the application holds user data with a non-empty name; otherwise the label from
			// the map is shown.
			if (childType == Constants.NavDrawer_GroupType.MY_ACCOUNT && childPosition == Constants.NavDrawer_Group_MyAccount.ME) {
				UserData userdata = ((MeldalinApplication) mActivity.getApplication()).getUserData();

				if (userdata != null && !TextUtils.isEmpty(userdata.getName())) {
					txtListChild.setText(userdata.getName());
				} else {
					txtListChild.setText(childText);
				}
			} else {
				txtListChild.setText(childText);
			}

			break;

		default:
			break;
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childCount = 0;

		try {
			// Any exception, such as a position past the header list or a header with no entry in
			// the map, leaves the count at 0, so that group shows no children.
			childCount = mListDataChild.get(mListDataHeader.get(groupPosition)).size();
		} catch (Exception ex) {}

		return childCount;
	}

	@Override
	public int getChildTypeCount() {
		// Must cover every value getChildType can return, which runs from 0 to the header count
		// minus 1.
		return mListDataHeader.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupTypeCount() {
		return mListDataHeader.size();
	}

	@Override
	public int getGroupCount() {
		return mListDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Same scheme as getChildType: the group type is the position, and getGroupTypeCount
		// returns the header count to cover it.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		final int groupType = this.getGroupType(groupPosition);

		LayoutInflater infalInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch (groupType) {

		case Constants.NavDrawer_GroupType.LOGIN_STATE:
			// The login-state row checks Utils.isLoggedIn on every bind, and only the logged-in
			// layout is filled from user data.
			if (Utils.isLoggedIn(mActivity)) {
				convertView = infalInflater.inflate(R.layout.layout_navdrawer_status_loggedin, null);
				setUserInfo(convertView);
			} else {
				convertView = infalInflater.inflate(R.layout.layout_navdrawer_status_loggedout, null);
			}

			break;

		case Constants.NavDrawer_GroupType.SALE_EVENTS:
		case Constants.NavDrawer_GroupType.SHOP_BY_CATEGORY:
		case Constants.NavDrawer_GroupType.SHOP_BY_BRANDS:
			convertView = infalInflater.inflate(R.layout.layout_navdrawer_item_shopby, null);
			setContentShopbyOptions(convertView, groupType, headerTitle);
			break;

		case Constants.NavDrawer_GroupType.PARTITION:
			convertView = infalInflater.inflate(R.layout.layout_navdrawer_item_partition, null);
			break;

		case Constants.NavDrawer_GroupType.MY_ACCOUNT:
		case Constants.NavDrawer_GroupType.FASHIONARA:
		case Constants.NavDrawer_GroupType.CONTACT_US:
			convertView = infalInflater.inflate(R.layout.layout_navdrawer_item_otheroptions, null);
			setProfileOptionsHeader(convertView, headerTitle);
			break;

		default:
			break;
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Fills the logged-in header with the user's name and a circular profile picture sized by a
	 * dimension resource; the user data is dereferenced without a null check, so it must be
	 * present whenever the user is logged in.
	 */
	private void setUserInfo(View view) {
		UserData userdata = ((MeldalinApplication) mActivity.getApplication()).getUserData();

		MeldalinTextView tv_userInfo = (MeldalinTextView) view.findViewById(R.id.tv_username);
		tv_userInfo.setText(userdata.getName());

		String picUrl = userdata.getPhoto();

		ImageView ivProfilePic = (ImageView) view.findViewById(R.id.iv_profile_img);
		String gender = userdata.getGender();

		int imgResId = R.drawable.profile_pic_male;

		// The gender match ignores case, and any other or empty value keeps the male default; for
		// example, "Female" picks the female drawable and "" keeps the male one.
		if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("female")) {
			imgResId = R.drawable.profile_pic_female;

		}

		int size = (int) mActivity.getResources().getDimension(R.dimen.size_navdrawer_iv_profile_image_loggedin);

		// The default drawable loads first, so the view shows a circular placeholder; when a photo
		// URL exists, a second request into the same ImageView follows and its image takes the
		// place of the default.
		Picasso.with(mActivity).load(imgResId).noFade().resize(size, size).transform(new CircleTransform()).into(ivProfilePic);

		if (picUrl != null && !picUrl.isEmpty()) {
			Picasso.with(mActivity).load(userdata.getPhoto()).noFade().resize(size, size).transform(new CircleTransform()).into(ivProfilePic);
		}
	}

	private void setContentShopbyOptions(View view, int type, String headerTitle) {
		MeldalinTextView tvItem = (MeldalinTextView) view.findViewById(R.id.tv_navdrawer_listitem);
		// An empty title is replaced by a single space.
		tvItem.setText(TextUtils.isEmpty(headerTitle) ? " " : headerTitle);

		// The stored selection is compared with the group type, so the highlighted row is the
		// group whose type equals that value; it gets the "on" icon and black text, and the other
		// rows get the "off" icon and the normal colour.
		int itemSelected = ((MeldalinApplication) mActivity.getApplication()).getSelectedNavDrawerItem();
		int iconResId = 0;
		int colourId = 0;

		switch (type) {
		case Constants.NavDrawer_GroupType.SALE_EVENTS:

			if (type == itemSelected) {
				iconResId = R.drawable.ic_action_events_on;
				colourId = R.color.pure_black;
			} else {
				iconResId = R.drawable.ic_action_events_off;
				colourId = R.color.navdrawer_listitem_text_normal;
			}

			break;

		case Constants.NavDrawer_GroupType.SHOP_BY_CATEGORY:

			if (type == itemSelected) {
				iconResId = R.drawable.ic_action_categories_on;
				colourId = R.color.pure_black;
			} else {
				iconResId = R.drawable.ic_action_categories_off;
				colourId = R.color.navdrawer_listitem_text_normal;
			}

			break;

		case Constants.NavDrawer_GroupType.SHOP_BY_BRANDS:

			if (type == itemSelected) {
				iconResId = R.drawable.ic_action_brands_on;
				colourId = R.color.pure_black;

			} else {
				iconResId = R.drawable.ic_action_brands_off;
				colourId = R.color.navdrawer_listitem_text_normal;
			}

			break;

		default:
			break;
		}

		// Resource ids are positive, so 0 means no case matched and the row keeps the icon and
		// colour from its layout; the padding of 30 is in pixels.
		if (iconResId > 0) {
			tvItem.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
			tvItem.setCompoundDrawablePadding(30);
		}

		if (colourId > 0) {
			tvItem.setTextColor(mActivity.getResources().getColor(colourId));
		}
	}

	private void setProfileOptionsHeader(View view, String headerTitle) {
		// A null view or an empty title leaves the label as the layout defines it.
		if (view != null && !TextUtils.isEmpty(headerTitle)) {
			MeldalinTextView lblListHeader = (MeldalinTextView) view.findViewById(R.id.lblListHeader);
			lblListHeader.setText(headerTitle);
		}
	}
}
