/*
 * Callback with one method, onRetry, that takes no arguments and returns nothing.
 */
package com.meldalin.main;

public interface RetryListener {
    public void onRetry();
}
