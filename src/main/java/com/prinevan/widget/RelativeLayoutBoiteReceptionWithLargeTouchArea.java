package com.prinevan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinevan.R;

/**
 * Racine d'une ligne de la boîte de réception / d'envoi.
 * 
 * Quand la zone de touche large est activée, un TouchDelegate élargit la zone
 * de l'icône « + » (boite_de_reception_item_plus) à toute la hauteur de la
 * ligne et de quelques dp de chaque côté.
 */
public class RelativeLayoutBoiteReceptionWithLargeTouchArea extends RelativeLayout {

	/** Marge ajoutée de chaque côté de l'icône « + », en dp */
	private static final int EXTRA_TOUCH_AREA_DP = 20;

	private boolean largeTouchArea;

	public RelativeLayoutBoiteReceptionWithLargeTouchArea(Context context) {
		super(context);
	}

	public RelativeLayoutBoiteReceptionWithLargeTouchArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutBoiteReceptionWithLargeTouchArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void enableLargeTouchArea() {
		largeTouchArea = true;
		updateTouchDelegate();
	}

	public void disableLargeTouchArea() {
		largeTouchArea = false;
		setTouchDelegate(null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateTouchDelegate();
	}

	private void updateTouchDelegate() {
		View plus = findViewById(R.id.boite_de_reception_item_plus);
		// la zone ne peut être calculée qu'une fois l'icône placée
		if (!largeTouchArea || plus == null || plus.getVisibility() != VISIBLE || plus.getWidth() == 0) {
			setTouchDelegate(null);
			return;
		}
		Rect area = new Rect();
		plus.getDrawingRect(area);
		offsetDescendantRectToMyCoords(plus, area);
		int extra = (int) (EXTRA_TOUCH_AREA_DP * getResources().getDisplayMetrics().density);
		area.left = Math.max(0, area.left - extra);
		area.right = Math.min(getWidth(), area.right + extra);
		area.top = 0;
		area.bottom = getHeight();
		setTouchDelegate(new TouchDelegate(area, plus));
	}
}
