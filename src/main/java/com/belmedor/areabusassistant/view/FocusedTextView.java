/*
 * A single-line TextView whose marquee scrolls forever, whether or not it has focus.
 */
package com.belmedor.areabusassistant.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动的跑马灯文字
 */
public class FocusedTextView extends TextView {

	public FocusedTextView(Context context) {
		this(context, null);
	}

	public FocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit.
		setMarqueeRepeatLimit(-1);
	}

	/** 不需要焦点也一直滚动 */
	@Override
	public boolean isFocused() {
		// The marquee runs only on focused views, so always answering true keeps it moving.
		return true;
	}
}
