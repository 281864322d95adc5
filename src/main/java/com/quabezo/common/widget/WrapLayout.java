package com.quabezo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class WrapLayout extends ViewGroup {

	private int rowHeight;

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
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int maxWidth = r - l;
		int y = getPaddingTop();
		int x = getPaddingLeft();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			WrapLayoutParams lp = (WrapLayoutParams) child.getLayoutParams();

			if (x + childWidth > maxWidth) {
				x = getPaddingLeft();
				y += rowHeight;
			}

			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth + lp.horizontalSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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

		rowHeight = lineHeight;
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
		setMeasuredDimension(width, measuredHeight + marginBottom - verticalSpacing);
	}

	public static class WrapLayoutParams extends ViewGroup.LayoutParams {
		public final int horizontalSpacing;
		public final int verticalSpacing;

		public WrapLayoutParams(int width, int height, int horizontalSpacing, int verticalSpacing) {
			super(width, height);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
		}
	}
}
