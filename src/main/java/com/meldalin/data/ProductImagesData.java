/*
 * Describes one media entry for a product: an image URL, a video flag and a video URL. The flag
 * and the video URL are set independently and neither is derived from the other.
 */
package com.meldalin.data;

/**
 * Data class for a product/item image or video
 *
 */
public class ProductImagesData {

	private String mImageUrl;
	private boolean mIsVideo;
	private String mVideoUrl;

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public boolean isVideo() {
		return mIsVideo;
	}

	public void setIsVideo(boolean isVideo) {
		mIsVideo=isVideo;

	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setVideoUrl(String mVideoUrl) {
		this.mVideoUrl = mVideoUrl;
	}

}
