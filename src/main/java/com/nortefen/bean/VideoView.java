/*
 * VideoView whose size is decided by the parent's measure specs alone, ignoring the video's aspect
 * ratio.
 */
package com.nortefen.bean;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 全屏播放用的 VideoView：占满父布局给出的全部空间，不按视频比例缩小。
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with a size of 0 takes the spec's size under EXACTLY or AT_MOST. An
		// AT_MOST width of 1080 gives 1080. Under UNSPECIFIED the result is 0, so inside a
		// scrolling parent this view measures zero.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
