/*
 * Callback that passes a chosen item's link, images, title and brand.
 */
package com.meldalin.main.events;

public interface FragmentTransactionListener {
	public void updateFragment(String objIndex, String url, String imageURL, String actionImageURL, String title, String Brand);
}
