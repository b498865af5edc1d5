/*
 * Stand-in for Baidu TTS's SpeechError (the Baidu speech SDK is not on Maven Central).
 */
package com.baidu.tts.client;

public class SpeechError {
	public int code;
	public String description;
}
