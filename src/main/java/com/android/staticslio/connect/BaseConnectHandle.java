/*
 * Opens the HTTP POST connection that statistics records are uploaded through, then hands the
 * record to a subclass's writeData. execute passes the record's function id to openConnection,
 * which picks one of the static upload addresses, or a debug-server address in debug mode. It may
 * go through an HTTP proxy, and it stores the connection in the connection field before writeData
 * runs. The set...Domain methods swap the host in these static addresses, so a change applies to
 * every handle.
 */
package com.android.staticslio.connect;

import android.content.Context;
import android.text.TextUtils;

import com.android.staticslio.StatisticsManager;
import com.android.staticslio.bean.BaseBean;
import com.android.staticslio.bean.StatisticBean;
import com.android.staticslio.util.DebugUtils;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public abstract class BaseConnectHandle {

	protected HttpURLConnection connection;

	/**
	 * Each address is the netacc.server system property, read once at class load, or the given
	 * base if the property is unset, with a script name appended.
	 */
	public static  String functionDataUrl = System.getProperty("netacc.server", "http://stats.example/") + "functiondata.php";

	/**
	 * 上传到内网服务器
	 */
	public static String testUserDataUrl = System.getProperty("netacc.server", "http://10.0.0.117:8019/") + "userdata.php";
	/**
	 * 上传到外网服务器
	 */
	public static String userDataUrl = System.getProperty("netacc.server", "http://stats.example/") + "userdata.php";

	public static String newUserUrl = System.getProperty("netacc.server", "http://stats.example/") + "newuser.php";


	/**
	 * 上传到内网服务器
	 */
	public static String testMultiAddUrl = System.getProperty("netacc.server", "http://10.0.0.95:8007/") + "multiaddata.php";
	/**
	 * 上传到外网服务器
	 */
	public static String multiAddUrl = System.getProperty("netacc.server", "http://stats.example/") + "multiaddata.php";


	public static String behaveCountUrl = System.getProperty("netacc.server", "http://stats.example/") + "daBehaveCount.php";

	/**
	 * Never reset to false, so once true it adds ?ver=2 to every later request made through this
	 * handle.
	 */
	private boolean useVersion2 = false;
	protected Context context;

	public BaseConnectHandle(Context context) {
		this.context = context;
	}
	
	public static String setFunctionDomain(String url){
		functionDataUrl = replaceDomainName(functionDataUrl, url);
		return functionDataUrl;
	}
	
	private static String replaceDomainName(String mBaseUrl, String domain) {
		DebugUtils.logDebug(TAG, "replaceDomainName: start = "+mBaseUrl + ", " + domain);
		if (!TextUtils.isEmpty(mBaseUrl)) {
			try {
				int handle = mBaseUrl.indexOf("://");
				String temp = mBaseUrl.substring(handle+3);
				DebugUtils.logDebug(TAG, "replaceDomainName tempUrl = "+temp);
				// With no "/" after the host, end is -1 and substring throws; the catch then
				// returns the URL unchanged.
				int end = temp.indexOf("/");
				String subStr = temp.substring(0, end);
				// String.replace swaps every occurrence of the host text, not just the first one.
				mBaseUrl = mBaseUrl.replace(subStr, domain);
				DebugUtils.logDebug(TAG, "replaceDomainName: handle = "+handle+", "+end);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DebugUtils.logDebug(TAG, "replaceDomainName: end = "+mBaseUrl);
		return mBaseUrl;
	}
	
	public static String setUserDomain(String url){
		userDataUrl = replaceDomainName(userDataUrl, url);
		return userDataUrl;
	}
	
	public static String setNewUserDomain(String url){
		newUserUrl = replaceDomainName(newUserUrl, url);
		return newUserUrl;
	}
	
	public static String setMultiAddDomain(String url){
		multiAddUrl = replaceDomainName(multiAddUrl, url);
		return multiAddUrl;
	}
	
	public static String setBehaveCountDomain(String url){
		behaveCountUrl = replaceDomainName(behaveCountUrl, url);
		return behaveCountUrl;
	}
	
	

	private static final String TAG = "BaseConnectHandle";
	public boolean isVersionTwo() {
		return useVersion2;
	}

	public void execute(BaseBean bean){
		// Only a StatisticBean can make readyFlag true; any other bean passes null.
		int openResult = openConnection(bean.getFunId(), bean.getData(), bean instanceof StatisticBean ? (StatisticBean)bean: null);
		// 2: 连接未建立
		if (2 == openResult) {
			return;
		}

		try {
			writeData(bean);
		} catch (Throwable throwable) {
			// Any failure in the subclass write marks the record with state 2.
			bean.setState(2);
		}

	}

	public abstract void writeData(BaseBean bean) throws Throwable;

	public StringBuilder buildRequestBody(BaseBean bean) throws Throwable {
		// A null head data makes the StringBuilder constructor throw. Each chained record's data
		// then follows after CRLF, so three chained records with data a, b and c give
		// "a\r\nb\r\nc".
		StringBuilder mDataBuf = new StringBuilder(bean.getData());
		BaseBean next = bean.getNext();
		while (next != null && next.getData() != null) {
			mDataBuf.append("\r\n").append(next.getData());
			next = next.getNext();
		}
		return mDataBuf;
	}
	
	/*
	 * 返回值: 0 成功, 1 异常, 2 地址无效
	 */
	public int openConnection(int id, String data, StatisticBean bean) {
		// An id of exactly 1000 matches no branch, so uPath stays null. The string "null" is not a
		// valid URL, and the MalformedURLException path returns this 2.
		int iResult = 2;
		try {
			boolean readyFlag = (null != bean && bean.isReady());
			// Called before the static getDebugMode is read; the returned instance is not kept.
			StatisticsManager.getInstance(context);
			String uPath = null;
			if(StatisticsManager.getDebugMode()){
				// In debug mode, id 19 goes to the internal userdata server and forces v2. Ids
				// below 1000 go to the internal functiondata server, and ids above 1000 go to
				// behave-count or the internal multi-ad server.
				if (19 == id) {
					uPath = testUserDataUrl;
					useVersion2 = true;
				} else if (id < 1000) {
					uPath = System.getProperty("netacc.server", "http://10.0.0.117:8019/") + "functiondata.php";
				} else if(id > 1000){
					uPath = readyFlag ? behaveCountUrl : testMultiAddUrl;
				} 
				if(DebugUtils.isLogEnabled()){
					DebugUtils.logDebug(TAG, "debug build:"+uPath);
				}
			} else if (19 == id || 18 == id) {
				uPath = 18 == id ? newUserUrl : userDataUrl;
				if(DebugUtils.isLogEnabled()){
					DebugUtils.logDebug(TAG, "basic protocol:"+uPath);
				}
			} else if (id < 1000) {
				uPath = functionDataUrl;
				if(DebugUtils.isLogEnabled()){
					DebugUtils.logDebug(TAG, "non-basic protocol:"+uPath);
				}
			} else if (id > 1000) {
				uPath = readyFlag ? behaveCountUrl : multiAddUrl;
				if(DebugUtils.isLogEnabled()){
					DebugUtils.logDebug(TAG, "av protocol:"+uPath);
				}
			}

			Proxy proxy = null;
			//如果能获取到代理，则为代理服务器创建连接
			if (DebugUtils.isProxyEnabled(context)) {
				// Type 1 leaves proxy null. Type 2 uses the platform default proxy host and port,
				// and any other type uses the host and port from DebugUtils. An error while
				// building the proxy is swallowed, and the connection then goes direct.
				if (DebugUtils.getProxyType(context) != 1) {
					try {
						if (DebugUtils.getProxyType(context) == 2) {
							String proxyIP = android.net.Proxy.getDefaultHost();
							int proxyPort = android.net.Proxy.getDefaultPort();
							proxy = new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(proxyIP, proxyPort));

						} else {
							String proxyIP = DebugUtils.getProxyHost(context);
							int proxyPort = (DebugUtils.getProxyPort(context));
							proxy = new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(proxyIP, proxyPort));
						}
					} catch (Exception e) {
					}
				}
			}
			
			//userdata接口或readyFlag为真时使用v2
			useVersion2 = useVersion2 || TextUtils.equals(userDataUrl, uPath) || readyFlag;

			// In v2 the query is appended, so userDataUrl becomes .../userdata.php?ver=2.
			URL url = new URL(uPath + (isVersionTwo() ? "?ver=2" : ""));
			DebugUtils.logDebug(TAG, url.toString()+"\t"+isVersionTwo());
			HttpURLConnection newConnection;
			if (proxy != null) {
				newConnection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				newConnection = (HttpURLConnection) url.openConnection();
			}
			newConnection.setDoOutput(true);
			newConnection.setDoInput(true);
			newConnection.setRequestMethod("POST");
			newConnection.setUseCaches(false);
			newConnection.setInstanceFollowRedirects(true);
			newConnection.setConnectTimeout(30 * 1000);
			newConnection.setReadTimeout(30 * 1000);
			newConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Assigned only after full setup, and writeData reads this field; when setup fails,
			// the field keeps its previous connection.
			connection = newConnection;
			iResult = 0;
		}catch (MalformedURLException e) {

		} catch (Exception e) {
			// Any other failure, such as an I/O error from url.openConnection, returns 1.
			e.printStackTrace();
			iResult = 1;
		}
		
		return iResult;
	}

}
