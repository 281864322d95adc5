/*
 * Flow layout that places children left to right and starts a new line when the next child would
 * cross the right padding. onMeasure and onLayout walk the visible children with the same x/y
 * rules, so positions match the measured height. Each child carries a horizontal and vertical
 * spacing through WrapLayoutParams, 5 px by default. The line step is the largest child height
 * plus vertical spacing seen so far, and it is not reset on a new line.
 */
package com.quabezo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class WrapLayout extends ViewGroup {

	public WrapLayout(Context context) {
		super(context);
	}

	public WrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof WrapLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new WrapLayoutParams(0, 0, 5, 5);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new WrapLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int y = getPaddingTop();
		int x = getPaddingLeft();
		int lineHeight = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			WrapLayoutParams lp = (WrapLayoutParams) child.getLayoutParams();
			// même hauteur de ligne qu'à la mesure
			lineHeight = Math.max(lineHeight, childHeight + lp.verticalSpacing);

			// Example with 100 px free width, children 40 px wide and 5 px spacing: x goes 0, 45,
			// 90; the third child wraps since 90 + 40 > 100.
			if (x + childWidth > maxWidth) {
				x = getPaddingLeft();
				y += lineHeight;
			}

			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth + lp.horizontalSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width must be bounded; children are measured at most that wide.
		assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int count = getChildCount();
		int y = getPaddingTop();
		int x = getPaddingLeft();
		int lineHeight = 0;
		int verticalSpacing = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			WrapLayoutParams lp = (WrapLayoutParams) child.getLayoutParams();
			// Children get an AT_MOST height only when this view does; otherwise their height is
			// unbounded.
			int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightSpec);

			int childWidth = child.getMeasuredWidth();

			if (child.getMeasuredHeight() + lp.verticalSpacing > lineHeight) {
				verticalSpacing = lp.verticalSpacing;
				lineHeight = child.getMeasuredHeight() + lp.verticalSpacing;
			}

			if (x + childWidth > width) {
				x = getPaddingLeft();
				y += lineHeight;
			}

			x += childWidth + lp.horizontalSpacing;
		}

		// y holds the top of the last line, so the last line's height is added only when it still
		// fits or the height is unbounded; EXACTLY uses the given height.
		int measuredHeight = y;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			measuredHeight += lineHeight;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			if (y + lineHeight < height) {
				measuredHeight += lineHeight;
			} else {
				measuredHeight = height;
			}
		} else {
			measuredHeight = height;
		}

		int marginBottom = 0;
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			marginBottom = ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin;
		}
		// The trailing vertical spacing of the tallest child is removed, and a RelativeLayout
		// bottom margin is added to the height.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight + marginBottom - verticalSpacing);
	}

	/**
	 * Spacing is fixed at construction; XML attributes only set width and height, and spacing
	 * stays 5.
	 */
	public static class WrapLayoutParams extends ViewGroup.LayoutParams {
		public final int horizontalSpacing;
		public final int verticalSpacing;

		public WrapLayoutParams(int width, int height, int horizontalSpacing, int verticalSpacing) {
			super(width, height);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
		}

		public WrapLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.horizontalSpacing = 5;
			this.verticalSpacing = 5;
		}
	}
}
