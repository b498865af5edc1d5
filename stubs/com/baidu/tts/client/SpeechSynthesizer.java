/*
 * Stand-in for Baidu TTS's SpeechSynthesizer (the Baidu speech SDK is not on Maven Central; a
 * speech engine is not rebuilt). speak() keeps the text and reports the start and the finish of
 * the utterance to the listener on the main thread; nothing is heard.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {
	private static SpeechSynthesizer instance;
	private SpeechSynthesizerListener listener;
	private int utterances;
	/** Every text that speak() was given, in order. */
	public final List<String> spoken = new ArrayList<String>();

	public static synchronized SpeechSynthesizer getInstance() {
		if (instance == null) {
			instance = new SpeechSynthesizer();
		}
		return instance;
	}

	public void setContext(Context context) {
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public int speak(String text) {
		spoken.add(text);
		final String id = String.valueOf(utterances++);
		final SpeechSynthesizerListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onSpeechStart(id);
					target.onSpeechFinish(id);
				}
			});
		}
		return 0;
	}

	public int stop() {
		return 0;
	}
}
