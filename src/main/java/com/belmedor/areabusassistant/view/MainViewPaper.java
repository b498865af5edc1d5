/*
 * A ViewPager that adds nothing to the base class and only supplies the code and XML constructors.
 */
package com.belmedor.areabusassistant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面的分页容器
 */
public class MainViewPaper extends ViewPager {

	public MainViewPaper(Context context) {
		super(context);
	}

	public MainViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
