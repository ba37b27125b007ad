/*
 * Callback contract for the login outcome: success, or failure with an integer error code.
 */
package com.meldalin.main.walkthrough;

public interface LoggingListener {
	void onSuccess();
	void onFailure(int err_code);
}
