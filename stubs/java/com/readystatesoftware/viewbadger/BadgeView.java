// Stand-in for the ViewBadger library's BadgeView: a small TextView laid over the target view. The
// constructor wraps the target in a FrameLayout (taking the target's place and layout params) that also
// holds the badge; the badge starts hidden and show()/hide() toggle it.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };

	public BadgeView(Context context, View target) {
		super(context);
		// Sets no background, unlike ViewBadger's BadgeView, which by default draws the badge on a
		// red rounded shape.
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setPadding(6, 2, 6, 2);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, lp);
		frame.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[1]));
	}

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = GRAVITY[position - 1];
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
