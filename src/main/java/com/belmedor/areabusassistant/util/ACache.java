/*
 * Disk string cache that keeps each key in its own file under the app cache directory, named by
 * the key's hashCode. put writes an expiry timestamp line followed by the value. getAsString
 * returns the value only while that timestamp is still in the future, and otherwise deletes the
 * file.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 磁盘字符串缓存：每条数据一个文件，首行是过期时间（毫秒），过期后读取为null并删除
 */
public class ACache {
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	/**
	 * @param saveTime 保存的秒数
	 */
	public void put(String key, String value, int saveTime) {
		cacheDir.mkdirs();
		// Multiplying by 1000L does the arithmetic in long: 60 seconds at time T gives T + 60000,
		// and long durations cannot overflow int.
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write((deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			// Reads until the buffer is full or the stream ends, since one read call may return
			// fewer bytes than asked.
			for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0;) {
				read += n;
			}
			String text = new String(bytes, 0, read, StandardCharsets.UTF_8);
			int newline = text.indexOf('\n');
			// newline > 0 requires a non-empty timestamp, and the deadline must be strictly later
			// than now.
			if (newline > 0 && Long.parseLong(text.substring(0, newline)) > System.currentTimeMillis()) {
				return text.substring(newline + 1);
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		// Reached when the entry is expired, malformed or unreadable; each of these cases removes
		// the file and returns null.
		file.delete();
		return null;
	}

	private File file(String key) {
		// Keys with the same hashCode share one file, so a later put overwrites the earlier entry.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}
}
