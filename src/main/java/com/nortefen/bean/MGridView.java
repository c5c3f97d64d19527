/*
 * A GridView that, while hasScrollBar is true, measures its height against a very large AT_MOST
 * limit, so it takes the full height of all its rows instead of scrolling. Setting the flag to
 * false gives normal measuring again.
 */
package com.nortefen.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 自定义GridView
 */
public class MGridView extends GridView {
	/**
	 * Read on each measure pass. True, the default, gives the expanded height, so a change takes
	 * effect on the next layout.
	 */
	public boolean hasScrollBar = true;

	public MGridView(Context context) {
		this(context, null);
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置不滚动：按内容展开全部高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (hasScrollBar) {
			// With AT_MOST, this lets every row be measured, so the grid never scrolls itself.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

}
