// Stand-in for Google Play services (com.google.android.gms), not the real SDK.
package com.google.android.gms.analytics;

public class Tracker {
}
