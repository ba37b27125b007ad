// Stand-in for Google Play services (com.google.android.gms), not the real SDK.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.AccountPickerActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Plus {

	public static final Object API = new Object();
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static class PeopleApi {
		/** Non-null (the account name) while the client is connected to a chosen account. */
		public static Object getCurrentPerson(GoogleApiClient client) {
			// Returns the stored account name, where Play services returns a Person.
			return client.isConnected() ? AccountPickerActivity.getSignedInAccount(client.getContext()) : null;
		}
	}

	public static class AccountApi {
		public static String getAccountName(GoogleApiClient client) {
			return AccountPickerActivity.getSignedInAccount(client.getContext());
		}

		public static void clearDefaultAccount(GoogleApiClient client) {
			AccountPickerActivity.setSignedInAccount(client.getContext(), null);
		}

		/**
		 * Acts at once; Play services' result completes later.
		 */
		public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
			AccountPickerActivity.setSignedInAccount(client.getContext(), null);
			client.disconnect();
			return new PendingResult<Status>(new Status());
		}
	}
}
