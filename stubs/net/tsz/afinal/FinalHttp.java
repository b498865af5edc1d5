/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal, not on Maven Central): a working replacement
 * that sends real HTTP requests on background threads and answers the callbacks on the main
 * thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request with HttpURLConnection on a shared thread pool and posts every callback to
 * the main thread. Unlike afinal's download, which returns a handler for stopping the transfer,
 * download here returns nothing, so a started download cannot be stopped from outside.
 */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		send("GET", full, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params == null ? "" : params.getParamString(), callBack);
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		download(url, target, false, callBack);
	}

	/** With isResume, an existing file is continued from its length by a Range request. */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				long have = isResume && file.exists() ? file.length() : 0;
				try {
					HttpURLConnection conn = open("GET", url, sent);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						fail(callBack, new IOException("HTTP " + code), code, conn.getResponseMessage());
						return;
					}
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					long start = append ? have : 0;
					final long total = start + Math.max(conn.getContentLengthLong(), 0);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						long current = start;
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							current += n;
							final long now = current;
							main().post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, now);
								}
							});
						}
					} finally {
						out.close();
						in.close();
					}
					final File done = file;
					main().post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(done);
						}
					});
				} catch (IOException e) {
					fail(callBack, e, 0, e.toString());
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void send(final String method, final String url, final String body,
			final AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
		cb.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(method, url, sent);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						fail(cb, new IOException("HTTP " + code), code, conn.getResponseMessage());
						return;
					}
					final String text = read(conn.getInputStream());
					main().post(new Runnable() {
						@Override
						public void run() {
							cb.onSuccess(text);
						}
					});
				} catch (IOException e) {
					fail(cb, e, 0, e.toString());
				}
			}
		});
	}

	private static HttpURLConnection open(String method, String url, Map<String, String> sent)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		for (Map.Entry<String, String> h : sent.entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}
		return conn;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static Handler main() {
		return new Handler(Looper.getMainLooper());
	}

	private void fail(final AjaxCallBack<?> cb, final Throwable t, final int code, final String msg) {
		main().post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, code, msg);
			}
		});
	}
}
