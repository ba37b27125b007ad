// Stand-in for the Facebook SDK 3.x (com.facebook), not the real SDK.
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
