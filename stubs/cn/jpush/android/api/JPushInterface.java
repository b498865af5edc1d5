/*
 * Stand-in for the JPush push SDK (not on Maven Central; a push service is not rebuilt). It only
 * keeps what the app hands it: the alias, the tags and whether push is stopped.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static String alias;
	public static Set<String> tags;
	public static boolean stopped;

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, tags, callback);
	}
}
