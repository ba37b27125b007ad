/*
 * Sends HTTP GET and POST requests with Apache HttpClient and carries a PHP session id from one
 * request to the next. Each call builds a fresh client with fixed timeouts. It attaches a Cookie
 * header made of the stored PHPSESSID, when one exists, plus the app cookies, and executes through
 * HttpInstrumentation. After each response, handleCookie scans the Set-Cookie headers,
 * isCookieAlive filters out expired ones, and saveSessionId hands a changed PHPSESSID to Utils,
 * which is where the next request reads it. Responses come back as a UTF-8 string, or for GET
 * optionally as the raw content stream.
 */
package com.meldalin.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.meldalin.main.MeldalinApplication;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * network util's class
 */
public class HttpManager 
{
	/**
	 * Connect timeout in milliseconds: 10 * 1000 + 1000 = 11000 ms. The socket read timeout below
	 * works out to 12000 ms.
	 */
	private static int TIMEOUT_CONNECTION = (10 * 1000) + 1000;
	private static int TIMEOUT_SOCKET = (10 * 1000) + 2000;
	/**
	 * The name includes its '=', so it can be put in front of a stored id and also located in
	 * Set-Cookie text.
	 */
	private static final String COOKIE_PHPSESSIONID = "PHPSESSID=";
	/**
	 * Lower-case marker; isCookieAlive lowercases the cookie before searching, so 'Expires='
	 * matches too.
	 */
	private static final String COOKIE_EXPIRE_TIME = "expires=";
	/**
	 * HttpGet method for network util's class
	 * 
	 * @param url - target URL
	 * @param returnsStream - true if response needs to return a stream, false - response returns String
	 * 
	 */
	public static Object getHttpGetReqResponse(Activity activity, String url, boolean returnsStream) 
	throws NullPointerException, ConnectTimeoutException, UnknownHostException, ClientProtocolException, IllegalArgumentException,IllegalStateException, IOException 
	{		
		// A new client per call means no connection or cookie store is shared between requests;
		// only the session id kept through Utils links them.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters,TIMEOUT_SOCKET);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = null;		
		HttpGet httpGet = new HttpGet(url);
		
		// With a stored id the header becomes ' PHPSESSID=<id>;apptype=AND;app_version=…';
		// otherwise it carries only the app cookies.
		String sessId = Utils.getPHPSessionIdPref(activity);
		if( !TextUtils.isEmpty(sessId)){
			httpGet.addHeader("Cookie", " "+ COOKIE_PHPSESSIONID + sessId + ";"+ getAppSpecificCookies());	
		}else{
			httpGet.addHeader("Cookie", " "+ getAppSpecificCookies());	
		}
		
		// httpclient is a non-null HttpClient, so the instanceof test holds and the request goes
		// through HttpInstrumentation.execute.
		if(!(httpclient instanceof HttpClient))
			httpResponse = httpclient.execute(httpGet);
		else
			httpResponse = HttpInstrumentation.execute(httpclient,httpGet);	
		
		// Cookies are handled before the body is read, so a new session id is stored even if
		// reading the body fails afterwards.
		handleCookie(activity, httpResponse);
		Object ret;
		// On the stream path the client is not shut down, because shutting it down would close the
		// connection the stream reads from. The caller must read the stream to its end or close
		// it.
		if(returnsStream){
			ret = httpResponse.getEntity().getContent();
		}else{
			// The whole body is read into a string first, so shutting the client down afterwards
			// loses nothing.
			ret = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			httpclient.getConnectionManager().shutdown();
		}	
		return ret;
	}

	/**
	 * HttpPost method for network util's class
	 * 
	 * @param url - target URL
	 * 
	 * @param postParameters - list object consisting of post parameters
	 */
	public static Object getHttpPostReqResponse(Activity activity,String url, 	List<NameValuePair> postParameters)throws  NullPointerException, ConnectTimeoutException,UnknownHostException, ClientProtocolException, IOException
	{
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters,TIMEOUT_SOCKET);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		
		HttpPost httpost = new HttpPost(url);		
		
		// The Accept and form Content-Type headers match the URL-encoded body set below.
		httpost.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		httpost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		String sessId = Utils.getPHPSessionIdPref(activity);
		
		if(!TextUtils.isEmpty(sessId)){
			
			FLog.d("adding session id to header");
			httpost .addHeader("Cookie", " "+COOKIE_PHPSESSIONID + sessId + ";"+getAppSpecificCookies());		
		}else{
			httpost .addHeader("Cookie", " "+ getAppSpecificCookies());	
		}
		/** Setting POST data */
		if (postParameters != null) {	
			//Setting POST data
			postParameters.add(new BasicNameValuePair("isapp", String.valueOf(true)));
			} else {
				postParameters = new ArrayList<NameValuePair>();
		        //Adding the app flag param
				postParameters.add(new BasicNameValuePair("isapp", String.valueOf(true)));
			}

			  // At this point postParameters is never null. A null argument was replaced by a new
			  // list holding only isapp=true. A list passed in is changed in place, so a list
			  // reused across calls gains one more isapp entry each time.
			  httpost.setEntity(new UrlEncodedFormEntity(postParameters,  "UTF-8"));

			  HttpResponse httpResponse;
			  if(!(httpclient instanceof HttpClient))
				  httpResponse = httpclient.execute(httpost);
			  else
				  httpResponse = HttpInstrumentation.execute(httpclient,httpost);	
			 //handle cookies
			  handleCookie(activity, httpResponse);
			  //return response string from httpresponse
			  String ret_val = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			  httpclient.getConnectionManager().shutdown();
			  return ret_val;
			 
	}
	
	/**
	 * Checks each Set-Cookie header in turn and passes every live one to saveSessionId. That
	 * method skips cookies that do not contain PHPSESSID=.
	 */
	private static void handleCookie(Activity activity,HttpResponse httpResponse)
	{
		FLog.v("handleCookie");
		Header[] cookieheader = httpResponse.getHeaders("Set-Cookie");	  
		for(int i = 0; i < cookieheader.length; i++) {
			String recvCookie = cookieheader[i].getValue();
			FLog.d("Received Cookie");
			if(isCookieAlive(recvCookie)){
				saveSessionId(activity, recvCookie);
			}
		}
	}
	
	/**
	 * Returns false for empty text and true when there is no 'expires=' attribute. Otherwise it
	 * returns true only if the parsed expiry is now or later, and any parse error or exception
	 * gives false.
	 */
	private static boolean isCookieAlive(String recvCookie)
	{
		
		FLog.v("inside isCookieAlive function");
	
		boolean isCookieAlive = false;
		if(!TextUtils.isEmpty(recvCookie)){
			try{
				//a cookie without "expires=<day>, dd-MMM-yyyy HH:mm:ss GMT" (or dd MMM yyyy) lasts the session
				int expiresAt = recvCookie.toLowerCase(Locale.US).indexOf(COOKIE_EXPIRE_TIME);
				if(expiresAt < 0)
					return true;
				// Given 'expires=Thu, dd-MMM-yyyy HH:mm:ss GMT; path=/', the text after 'expires='
				// starts with the weekday. Cutting from after its first space up to ' GMT' leaves
				// 'dd-MMM-yyyy HH:mm:ss'. If ' GMT' is absent, substring throws and the outer
				// catch returns false.
				String expireTime = recvCookie.substring(expiresAt+COOKIE_EXPIRE_TIME.length());
			    expireTime= expireTime.substring(expireTime.indexOf(" ")+1,expireTime.indexOf(" GMT"));
				FLog.d("expireTime  :: "+expireTime);
			    if(!TextUtils.isEmpty(expireTime)){
			    	 SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
			    	 formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			    	 Date cookieExpireDate=null;
			    	 
			         try {
			        	 // The regex turns the spaced form 'dd MMM yyyy HH:mm:ss' into
			        	 // 'dd-MMM-yyyy HH:mm:ss' and leaves the dashed form unchanged. A parse
			        	 // failure leaves the date null, so the cookie then counts as expired.
			        	 cookieExpireDate = formatter.parse(expireTime.replaceFirst("^(\\d+) (\\w+) ", "$1-$2-")); 
						
					} catch (ParseException e) {
						FLog.d ( "ParseException in parsing expire date/time :: message-  " + e.getMessage() );
					} 
					Date currentDate = new Date();
					//Checking if cookie expire time is ahead of current date time
					if ( cookieExpireDate != null && cookieExpireDate.getTime() >= currentDate.getTime() ){
						FLog.d("isCookieAlive  :: true");
						isCookieAlive = true;
					}
			    }			
			}catch ( Exception e ) {
				FLog.e("exception in isCookieAlive :: msg : "+e.getMessage());
			}	
		}
		return isCookieAlive;
	}
	
	/**
	 * Takes the text between 'PHPSESSID=' and the next ';' as the id. For example,
	 * 'PHPSESSID=abc123; path=/' gives 'abc123'.
	 */
	private static void saveSessionId(Activity activity,String cookie)
	{
		FLog.v("saveSessionId");
		String sessId;
		if(!TextUtils.isEmpty(cookie) && cookie.contains(COOKIE_PHPSESSIONID)){
			  //PHPSESSID=<id>; expires=<day>, dd-MMM-yyyy HH:mm:ss GMT; path=/; ...
			sessId = cookie.substring(cookie.indexOf(COOKIE_PHPSESSIONID)+COOKIE_PHPSESSIONID.length());
			sessId = sessId.substring(0,sessId.indexOf(";"));
			FLog.d("sessId received");
			if(!TextUtils.isEmpty(sessId))
			{
				MeldalinApplication app = (MeldalinApplication) activity.getApplication();
				String oldSessId = app.getPHPSessionId();
				FLog.d("Old Session Id loaded");
				// The id is written only when it differs from the one the application object
				// holds, so a repeated cookie causes no preference write.
				if(!sessId.equals(oldSessId))
				{
					Utils.setPHPSessionIdPref(activity, sessId);
					FLog.d("PHP Session id is different from the stored one");
				}
			}
		}
	}
	
	/**
	 * Returns 'apptype=AND;' followed by the APP_VERSION query pair. The request code puts this
	 * after the session cookie and its ';'.
	 */
	private static String getAppSpecificCookies(){
	
		StringBuffer appSpecCookie = new StringBuffer();		
		appSpecCookie.append("apptype=AND;");
		appSpecCookie.append(Constants.Server_Urls.APP_VERSION);
	
		return appSpecCookie.toString();	
	}
	
	/**
	 * Logs each header at debug level with its position, name and value.
	 */
	private static void printAllHeaders(Header[] headers) {
		int i = 0;
		  for(Header h: headers){
			  FLog.d( i + "  ::: name :: "+h.getName()+ " / values :: "+h.getValue());
			  i++;
		  }
		  
	}
}
