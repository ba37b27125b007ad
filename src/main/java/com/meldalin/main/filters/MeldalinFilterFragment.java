/*
 * Base fragment that holds the FilterCommunicator its subclasses report to, and tells New Relic's
 * ApplicationStateMonitor when the fragment starts and stops. The communicator must be set before
 * use, since Fragment_Filter drops reports while it is null.
 */
package com.meldalin.main.filters;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class MeldalinFilterFragment extends Fragment implements TraceFieldInterface {

	private FilterCommunicator mCommunicator;

	public FilterCommunicator getCommunicator() {
		return mCommunicator;
	}

	public void setCommunicator(FilterCommunicator communicator) {
		mCommunicator = communicator;
	}

	/**
	 * Left empty; it exists only to meet TraceFieldInterface.
	 */
	@Override
	public void _nr_setTrace(com.newrelic.agent.android.tracing.Trace trace) {
	}

	@Override
	public void onStart() {
		super.onStart();
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}

}
