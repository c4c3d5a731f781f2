/*
 * Sends a request body as an HTTP POST and feeds the reply to a BaseResponse parser. request turns
 * the response object's toString into the body and hands it to postRequest. postRequest reads the
 * preferred APN to choose a carrier proxy, and skips that proxy when the active network is Wi-Fi.
 * It returns the body text or an error line. request parses that text and wraps any failure in
 * NetworkException, and both stages log their elapsed time.
 */
package com.rendabex.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HttpConnector 的Javadoc说明
 * <p>
 * 功能：发送 HTTP 请求，按当前 APN 设置代理
 * <p>
 */
public final class HttpConnector {

	private static String TAG = "HttpConnector";
	/**
	 * Content URI of the preferred APN row in the telephony provider.
	 */
	private static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * One shared instance; each request times itself in its own variables.
	 */
	private static HttpConnector instance = new HttpConnector();

	public static HttpConnector getInstance() {
		return instance;
	}

	private HttpConnector() {
	}

	/**
	 * 查看当前访问使用的APN
	 * 
	 * @param context
	 * @return
	 */
    private static ApnType getCurrentApnType(Context context) {
        Log.d(TAG, "getCurrentUsedAPNType");
        final String TAG_AND_EXCEPTION = "getCurrentUsedAPNTypeException";
        // Returned when the query yields no row or when no rule below matches.
        ApnType type = ApnType.Unknow;
        Cursor c = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            c = resolver.query(apnUri, new String[]{"_id", "name", "apn", "proxy", "port"}, null, null, null);
            // Only the first row is examined.
            c.moveToFirst();
            if (!c.isAfterLast()) {
                String id = c.getString(0);
                String name = c.getString(1);
                String apn = c.getString(2);
                String proxy = c.getString(3);
                String port = c.getString(4);
                PreBattleCallback.isEmpty(proxy);
                PreBattleCallback.isEmpty(port);
                Log.d(TAG, id + " proxy:" + proxy + " prot:" + port + " apn:" + apn);
                if ("CTWAP".equals(apn.toUpperCase()) || "CTWAP".equals(name.toUpperCase())) {
                    if (!(PreBattleCallback.isEmpty(proxy) || PreBattleCallback.isEmpty(port))) {
                        return ApnType.CTWAP;
                    }
                }

                if ("CTNET".equals(apn.toUpperCase()) || "CTNET".equals(name.toUpperCase())) {
                    if (PreBattleCallback.isEmpty(proxy) && PreBattleCallback.isEmpty(port)) {
                        return ApnType.CTNET;
                    }
                }
                if ("CMWAP".equals(apn.toUpperCase()) || "CMWAP".equals(name.toUpperCase())) {
                    if (!(PreBattleCallback.isEmpty(proxy) || PreBattleCallback.isEmpty(port))) {
                        return ApnType.CMWAP;
                    }
                }
                if ("CMNET".equals(apn.toUpperCase()) || "CMNET".equals(name.toUpperCase())) {
                    if (PreBattleCallback.isEmpty(proxy) && PreBattleCallback.isEmpty(port)) {
                        return ApnType.CMNET;
                    }
                }
                if ("3GWAP".equals(apn.toUpperCase()) || "3GWAP".equals(name.toUpperCase())) {
                    if (!(PreBattleCallback.isEmpty(proxy) || PreBattleCallback.isEmpty(port))) {
						return ApnType._3GWAP;
					}
				}
				if ("3GNET".equals(apn.toUpperCase()) || "3GNET".equals(name.toUpperCase())) {
					if (PreBattleCallback.isEmpty(proxy) && PreBattleCallback.isEmpty(port)) {
						return ApnType._3GNET;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, TAG_AND_EXCEPTION);
			return ApnType.Unknow;
		} finally {
			// Runs on every path, including the early returns, so the cursor is always closed once
			// obtained.
			if (c != null)
				c.close();
		}
		return type;
	}


	/**
	 * 以 POST 方式发送请求，返回响应内容
	 * 
	 * @param actionUrl
	 * @param request
	 * @param context
	 * @return
	 */
	private String postRequest(String actionUrl, String request, Context context) throws Exception {
		String response = null;
		DefaultHttpClient httpClient = null;
		try {
			// The request body is encoded as UTF-8.
			StringEntity reqEntity = new StringEntity(request, "utf-8");
			ApnType type = getCurrentApnType(context);
			
			 // 代理参数 
		    HttpHost proxy = null;
		    // Only the two WAP types get a proxy, each a fixed host on port 80; every other type,
		    // Unknow included, connects directly.
		    if (ApnType.CTWAP.equals(type)) { 
		        proxy=new HttpHost("10.0.0.200", Integer.parseInt("80")); 
		    } else if(ApnType.CMWAP.equals(type)) {
		    	proxy=new HttpHost("10.0.0.172", Integer.parseInt("80")); 
		    } else {
		    	proxy = null;
		    }
		    
		    boolean useWiFi=false;  
		    HttpParams httpParams = new BasicHttpParams();   
            // Connect and read each time out after 20 seconds.
            int timeoutConnection = 20000;  
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);   
            int timeoutSocket = 20000;  
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		    
		    httpClient = new DefaultHttpClient(httpParams);		    
		    ConnectivityManager mConnectivity = (ConnectivityManager) context   
                    .getSystemService(Context.CONNECTIVITY_SERVICE);   
			boolean isWiFi = false;
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();   
            // Wi-Fi is only detected when there is an active network and the background data
            // setting is on; otherwise isWiFi stays false.
            if (info != null && mConnectivity.getBackgroundDataSetting()) {   
                int netType = info.getType(); 
                int netSubType = info.getSubtype(); 
                Log.d(TAG, "netType:" + netType + " netSubType:" + netSubType);
                if (ConnectivityManager.TYPE_WIFI == netType) {   
                    Log.d(TAG, "TYPE_WIFI");
                	isWiFi = info.isConnectedOrConnecting();   
                }   
            } else {
                Log.d(TAG, "!mConnectivity.getBackgroundDataSetting()" + mConnectivity.getBackgroundDataSetting());   
            }   
            
            useWiFi = isWiFi;
            
            // The carrier proxy applies only off Wi-Fi, because a WAP APN can still be the
            // preferred row while Wi-Fi carries the traffic.
            if (!useWiFi && proxy != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);   
            }   
		    
			// A malformed actionUrl throws here and propagates to request.
			URL url = new URL(actionUrl);
			// The multi-argument URI constructor quotes characters that are not allowed in the
			// path and query. The authority keeps a port the URL names.
			URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(reqEntity);
			
			// Elapsed time of the HTTP round trip, logged as a warning above 2000 ms.
			long httpElapsedMs = System.currentTimeMillis();
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			httpElapsedMs = System.currentTimeMillis() - httpElapsedMs;
			if(httpElapsedMs > 2000){
				Log.w("checkTime", "http="+httpElapsedMs);
			}else{
				Log.d("checkTime", "http="+httpElapsedMs);
			}
			// A 200 status gives the trimmed body. Any other status returns the text "Error
			// Response: " plus the status line instead of throwing, so the caller's parser
			// receives that text.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				response = EntityUtils.toString(httpResponse.getEntity()).trim();
			} else {
				response = "Error Response: " + httpResponse.getStatusLine().toString();
			}
		} finally {
			// Releases the client's connections whether execute returned or threw; any exception
			// still propagates after this.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		}
		return response;
	}

	/**
	 * 发送请求并解析响应
	 * 
	 * @param context
	 * @param url
	 * @param res
	 * @throws NetworkException
	 */
	public final void request(Context context, String url, BaseResponse res) throws NetworkException {
		String text = "";
		try {
			// The response object's toString is the request body.
			text = postRequest(url, res.toString(), context);
			// The reply text is turned into bytes with the platform default charset, while the
			// request was sent as UTF-8.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(text.getBytes()));
			long xmlElapsedMs = System.currentTimeMillis();
			// Elapsed parse time is measured the same way as the HTTP time, with the same 2000 ms
			// warning threshold.
			res.parse(dis);
			xmlElapsedMs = System.currentTimeMillis() - xmlElapsedMs;
			if(xmlElapsedMs > 2000){
				Log.w("checkTime", "xml="+xmlElapsedMs);
			}else{
				Log.d("checkTime", "xml="+xmlElapsedMs);
			}
		} catch (Exception e) {
			throw new NetworkException("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5...");
		}
	}
}
