/*
 * Callback for a load that completes, with or without data, or fails.
 */
package com.meldalin.main;

public interface LoadingListener {
    public void onLoadingComplete();
    public void onLoadingComplete(Object data);
    public void onError(Object data);
}
