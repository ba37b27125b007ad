package com.meldalin.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meldalin.ShopTestRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The session cookie rule, against a server that answers with the Set-Cookie each case needs. */
@RunWith(ShopTestRunner.class)
public class HttpManagerCookieTest {

	private HttpServer mServer;
	/**
	 * It is volatile because the server's handler thread reads what the test thread writes.
	 */
	private volatile String mSetCookie;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which get() reads back from getAddress().
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.shop.example"), 0), 0);
		mServer.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", mSetCookie);
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write('1');
			exchange.close();
		});
		mServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	@Test
	public void liveSessionCookieIsKeptAndAnExpiredOneIgnored() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.setPHPSessionIdPref(activity, "saved");
		SimpleDateFormat expires = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US);
		expires.setTimeZone(TimeZone.getTimeZone("GMT"));

		// The cookie expired one minute ago, so the id saved above must stay "saved".
		mSetCookie = "PHPSESSID=stale; expires=" + expires.format(new Date(System.currentTimeMillis() - 60000)) + " GMT; path=/";
		get(activity);
		assertEquals("saved", Utils.getPHPSessionIdPref(activity));

		// the attribute's name is read in any case
		mSetCookie = "PHPSESSID=fresh; Expires=" + expires.format(new Date(System.currentTimeMillis() + 86400000L)) + " GMT; path=/";
		get(activity);
		assertEquals("fresh", Utils.getPHPSessionIdPref(activity));
	}

	private void get(Activity activity) throws Exception {
		HttpManager.getHttpGetReqResponse(activity, "http://www.shop.example:" + mServer.getAddress().getPort() + "/", false);
	}
}
