/*
 * A horizontal scroll view that holds one group of slides. setChildViewGroup swaps the group in
 * and resets the position. onOverScrolled turns a scroll that is clamped at either end into a jump
 * to the opposite end.
 */
package jp.gartelor.location.amlocation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The slide row of the main screen. Scrolling on past the last slide comes round to the first,
 * and back past the first to the last.
 */
public class LoopHScrollView extends HorizontalScrollView {

	public LoopHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts the group of slides in place of the row's content and goes back to the first slide.
	 */
	public void setChildViewGroup(ViewGroup group) {
		removeAllViews();
		addView(group);
		scrollTo(0, 0);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// clampedX is set only when a drag or fling tries to go past an end of the row.
		int max = getChildCount() == 0 ? 0 : getChildAt(0).getWidth() - getWidth();
		if (!clampedX || max <= 0) {
			return;
		}
		// A clamp at or beyond max, the right end, jumps to 0. A clamp at the left end jumps to
		// max.
		scrollTo(scrollX >= max ? 0 : max, scrollY);
		// Stops a running fling, which would otherwise carry the row back to the end it left.
		smoothScrollBy(0, 0);
	}
}
