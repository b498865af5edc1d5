/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal, not on Maven Central): the callbacks of a
 * FinalHttp request, all called on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** @param count the whole length in bytes, @param current the bytes received so far */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** @param errorNo the HTTP status, or 0 when no answer came */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
