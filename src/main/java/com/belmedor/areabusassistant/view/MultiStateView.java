/*
 * A FrameLayout that shows exactly one of four state views. The constructor adds hidden loading,
 * empty and error views. After inflation, onFinishInflate takes the layout's own child as the
 * content view. setViewState then makes the chosen view visible and hides the others in the map.
 */
package com.belmedor.areabusassistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * 内容、加载中、无数据、出错四种状态切换的容器；内容是布局中写在里面的视图
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	/**
	 * An EnumMap keeps entries in enum order and holds at most one view per state.
	 */
	private final Map<ViewState, View> views = new EnumMap<ViewState, View>(ViewState.class);
	/**
	 * This remembers a state set before inflation finishes, so onFinishInflate can apply it.
	 */
	private ViewState viewState = ViewState.CONTENT;

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These three are added before the inflater adds the layout's children, so they sit
		// underneath them.
		views.put(ViewState.LOADING, addState(new ProgressBar(context)));
		views.put(ViewState.EMPTY, addState(label(context, "暂无数据，点击重试")));
		views.put(ViewState.ERROR, addState(label(context, "加载失败，点击重试")));
	}

	private TextView label(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	private View addState(View view) {
		view.setVisibility(GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			// Any child that is not a state view becomes CONTENT, and with several such children
			// the last one wins. Children that lose are left out of the map and are never hidden.
			if (!views.containsValue(getChildAt(i))) {
				views.put(ViewState.CONTENT, getChildAt(i));
			}
		}
		setViewState(viewState);
	}

	public View getView(ViewState state) {
		// Returns null for CONTENT until inflation has finished or when the layout had no child.
		return views.get(state);
	}


	public void setViewState(ViewState state) {
		viewState = state;
		for (Map.Entry<ViewState, View> e : views.entrySet()) {
			// Without a content view, choosing CONTENT hides all three state views.
			e.getValue().setVisibility(e.getKey() == state ? VISIBLE : GONE);
		}
	}
}
