package com.meldalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meldalin.ShopTestRunner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stub.shop.ShopServer;

@RunWith(ShopTestRunner.class)
public class HttpManagerTest {

	private Activity mActivity;

	@Before
	public void setUp() {
		ShopServer.get().reset();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void getAndPostKeepTheSession() throws Exception {
		String count = (String) HttpManager.getHttpGetReqResponse(mActivity,
				"http://www.shop.example/code/index.php/checkout/getCartItemCount/", false);
		assertEquals("0", count);
		String session = Utils.getPHPSessionIdPref(mActivity);
		assertNotNull("the PHPSESSID of the answer is saved", session);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login[username]", "demo@shop.example"));
		params.add(new BasicNameValuePair("login[password]", "demo1234"));
		JSONObject login = new JSONObject((String) HttpManager.getHttpPostReqResponse(mActivity,
				"https://www.shop.example/register/account/loginPost/", params));
		assertTrue(login.getBoolean("success"));
		assertEquals("the saved session is sent", session, Utils.getPHPSessionIdPref(mActivity));
		assertEquals("demo@shop.example", ShopServer.get().signedInCustomer(session).getEmail());

		JSONObject points = new JSONObject((String) HttpManager.getHttpGetReqResponse(mActivity,
				"https://www.shop.example/register/index/availablePoint/", false));
		assertEquals("1250", points.getString("number"));
	}
}
