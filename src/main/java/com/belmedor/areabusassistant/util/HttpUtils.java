/*
 * Provides a process-wide singleton that sends GET and POST requests through afinal's FinalHttp,
 * downloads files and reads the time from an HTTP Date header. The request methods call onStart on
 * the caller's thread first, then deliver either a cached string, an immediate failure, or the
 * asynchronous response to the ResultCallBack. With caching on, non-empty responses other than
 * "[]" are stored in ACache under a key built from url, params and method name. One FinalHttp is
 * created lazily and shared by all requests and downloads, and the token header is set from
 * convertToken before each request.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 网络工具类（获取数据缓存功能）
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	/**
	 * 密钥库类型
	 */
	private static final String KEY_STORE_TYPE_BKS = "";
	private static final String KEY_STORE_TYPE_P12 = "PKCS12";
	/**
	 * 密钥库文件的名称
	 */
	private static final String KEY_STORE_CLIENT_PATH = "client.p12";
	/**
	 * 信任库
	 */
	private static final String KEY_STORE_TRUST_PATH = "client.truststore";
	private static final String KEY_STORE_PASSWORD = "";// 密钥库中的证书密码
	private static final String KEY_STORE_TRUST_PASSWORD = "";// 信任库的密码
	private static HttpUtils httpUtils;
	private FinalHttp finalHttp;
	private ACache aCache;
	private Context context;
	private static final String SCHEME_HTTPS = "https";
	private static final int HTTPS_PORT = 443;

	private static KeyStore keyStore;

	private static KeyStore trustStore;

	/**
	 * Wraps the application context, not the one passed, so an Activity given here is not kept
	 * alive by the singleton; later calls ignore their argument.
	 */
	public static HttpUtils getSington(Context context) {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(context.getApplicationContext());
		}
		return httpUtils;
	}

	private HttpUtils(Context context) {
		aCache = ACache.get(context);
		this.context = context;
	}

	/**
	 * Same as the four-argument post with caching off.
	 */
	public void post(String url, AjaxParams params,
			final ResultCallBack resultCallBack) {
		post(url, params, false, resultCallBack);

	}

	/**
	 * 提交数据 不进行堵塞
	 * 
	 * @param url
	 *            ：提交的地址
	 * @param params
	 *            ：提交的数据 参数
	 * @param isCache
	 *            ：是否需要 缓存结果
	 * @param resultCallBack
	 *            ：请求结果的回调
	 */
	public void post(final String url, final AjaxParams params,
			final boolean isCache, final ResultCallBack resultCallBack) {
		// Called before the cache and network checks, so even a cache hit or an offline failure is
		// preceded by onStart.
		resultCallBack.onStart();
		if (isCache) {
			final String label = getLabel(url, params, "post");
			// A hit delivers the cached String, not the raw response object, and skips the
			// network; an empty cached value counts as a miss.
			String results = aCache.getAsString(label);
			if (!TextUtils.isEmpty(results)) {
				resultCallBack.onSuccess(results);
				return;
			}
		}
		// Only POST checks connectivity; offline it fails at once with errorNo 0 and no request is
		// sent.
		if (!isNetworkConnected(context)) {
			resultCallBack.onFailure(new Exception(""), 0, "");
			return;
		}
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		if (url.startsWith("")) {
			finalHttp.addHeader("User-Agent", "BusXing/Android");
			// A fresh masked timestamp is computed for each request.
			finalHttp.addHeader("token", convertToken());
		}
		if (params != null) {
			System.out.println("" + url + params.toString());
		} else {
			System.out.println("" + url);
		}

		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// An empty body is reported as failure and is neither delivered as success nor
				// cached.
				if (TextUtils.isEmpty(t.toString())) {
					resultCallBack.onFailure(new Exception(""), 0, "");
					return;
				}
				Log.i(TAG, "onSuccess: data:" + t.toString());
				// The caller sees the response before it is cached.
				resultCallBack.onSuccess(t);
				// Caches only non-empty bodies that are not "[]" after trimming, with lifetime
				// argument 300; the key is rebuilt with the same formula used for lookup.
				if (isCache && !TextUtils.isEmpty(t.toString())
						&& !t.toString().trim().equals("[]")) {
					aCache.put(getLabel(url, params, "post"), t.toString(), 300);

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i(TAG, "onFailure: error:errorNo=" + errorNo + "errMsg="
						+ strMsg);
				resultCallBack.onFailure(t, errorNo, strMsg);
			}

		});

	}

	/**
	 * onStart comes first; after it, each request ends with exactly one onSuccess or one
	 * onFailure.
	 */
	public interface ResultCallBack {
		void onSuccess(Object t);

		void onStart();

		void onFailure(Throwable t, int errorNo, String strMsg);
	}

	public void get(String url, AjaxParams params,
			final ResultCallBack resultCallBack) {
		get(url, params, false, resultCallBack);

	}

	public void get(String url, boolean isCache,
			final ResultCallBack resultCallBack) {
		get(url, null, isCache, resultCallBack);

	}

	public void get(String url, final ResultCallBack resultCallBack) {
		get(url, null, false, resultCallBack);
	}

	/**
	 * 
	 * @param url
	 *            : 提交的地址
	 * @param params
	 *            ： 提交 用户数据参数
	 * @param isCache
	 *            ： 是否进行 缓存数据
	 * @param resultCallBack
	 *            : 请求结果的回调
	 */
	public void get(final String url, final AjaxParams params,
			final boolean isCache, final ResultCallBack resultCallBack) {
		// GET has no connectivity check, so offline requests reach FinalHttp and fail through its
		// onFailure.
		resultCallBack.onStart();
		if (isCache) {
			// 从缓冲中 读取 数据
			String results = aCache
					.getAsString(getLabel(url, params, "get"));
			if (!TextUtils.isEmpty(results)) {
				resultCallBack.onSuccess(results);
				return;
			}
		}
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		if (url.startsWith("")) {
			finalHttp.addHeader("token", convertToken());
			finalHttp.addHeader("User-Agent", "BusXing/Android");
		}
		finalHttp.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (TextUtils.isEmpty(t.toString())) {
					resultCallBack.onFailure(new Exception(""), 0, "");
					return;
				}
				resultCallBack.onSuccess(t);
				if (isCache && !TextUtils.isEmpty(t.toString())
						&& !t.toString().trim().equals("[]")) {
					aCache.put(getLabel(url, params, "get"), t.toString(), 300);

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				resultCallBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Unlike downLoadApk, writes to the caller's path and adds no token header.
	 */
	public void downloadApk(String url, String filePath,
			AjaxCallBack<File> resultCallBack) {
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		finalHttp.download(url, filePath, true, resultCallBack);
	}

	/**
	 * 下載apk
	 * 
	 * @param url
	 *            ：下載apk 请求地址
	 */
	public void downLoadApk(String url, AjaxCallBack<File> resultCallBack) {
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		if (url.startsWith("")) {
			finalHttp.addHeader("token", convertToken());
		}
		// Always writes the same file under the app's internal files directory, so each download
		// replaces the previous one.
		finalHttp.download(url, new File(context.getFilesDir(), "jilinxing.apk").getPath(), resultCallBack);
	}

	/**
	 * Joins url, params.toString() and the method name, e.g. url "u", no params, "get" gives
	 * "uget"; GET and POST to one url never share a key.
	 */
	private String getLabel(String url, AjaxParams params, String type) {
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		if (params != null) {
			sb.append(params.toString());
		}
		sb.append(type);
		return sb.toString();
	}

	/**
	 * False for a null context or no active network; otherwise the network's isAvailable result.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null) {
				return netInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取到token值，且转化
	 * 
	 * @return
	 */
	public static String convertToken() {
		// Turns the current time in milliseconds into its decimal digits and XORs each character
		// with 0x75, e.g. '1' (0x31) becomes 'D' (0x44) and '0' becomes 'E'; the token has one
		// character per digit.
		String time = new Date().getTime() + "";
		char[] data = time.toCharArray();
		for (int i = 0; i < data.length; i++) {
			data[i] = (char) (data[i] ^ 0x75);
		}
		time = new String(data);
		return time + "";
	}

	/**
	 * 获取百度服务器时间作为当前时间
	 * 
	 * @param resultCallBack
	 */
	public void getBaiduDatetime(String pattern, ResultCallBack resultCallBack) {

		// The bus.server.time system property, when set, replaces the built-in URL.
		getNetDatetime(System.getProperty("bus.server.time", "http://www.baidu.com"), pattern, resultCallBack);
	}

	/**
	 * 获取日期 pattern- 结果见 java.text.SimpleDateFormat String pattern = "yyyy-MM-dd hh:mm:ss";
	 * 默认 返回 long
	 * 
	 * @param url
	 * @param pattern
	 * @param resultCallBack
	 *            void
	 */
	public void getNetDatetime(String url, String pattern,
			ResultCallBack resultCallBack) {

		// Runs blocking network I/O on the calling thread and never calls onStart; Android throws
		// NetworkOnMainThreadException if this runs on the main thread.
		try {
			URL url2 = new URL(url);// 取得资源对象
			URLConnection uc = url2.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			// getDate gives 0 when the response has no Date header, and the device clock is used
			// instead.
			long ld = uc.getDate(); // 取得网站日期时间
			if (uc instanceof HttpURLConnection) {
				((HttpURLConnection) uc).disconnect();
			}
			if (ld == 0) {

				ld = new Date().getTime();
			}
			final Date date = new Date(ld);
			// An empty pattern delivers a Long of milliseconds; otherwise a String formatted with
			// Locale.CHINA.
			if (TextUtils.isEmpty(pattern)) {
				resultCallBack.onSuccess(date.getTime());
			} else {
				// 格式化时间
				SimpleDateFormat format = new SimpleDateFormat(pattern,
						Locale.CHINA);
				resultCallBack.onSuccess(format.format(date.getTime()));
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();

			// Both URL and I/O errors are reported with errorNo 0 and the exception message.
			resultCallBack.onFailure(e, 0, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			resultCallBack.onFailure(e, 0, e.getMessage());
		}
	}
}
