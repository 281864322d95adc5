package com.prinevan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.StringUtils;
import unnamed.StyleableIds;

/**
 * Liste d'éléments supprimables précédée d'un libellé cliquable (ajout ou choix d'un élément).
 * <p>
 * L'enfant 0 est le libellé ; chaque élément est ensuite représenté par deux enfants : son texte
 * puis son bouton de suppression. Il y a donc toujours 1 + 2 × (nombre d'éléments) enfants.
 * </p>
 * Attributs : text (libellé), addbutton (icône d'ajout sur le libellé), initialTextViewId (id du
 * libellé), maxLines (nombre d'éléments au-delà duquel le libellé peut être désactivé, 0 : sans
 * limite), order (0 : libellé au-dessus des éléments, 1 : en dessous), disableClickWhenMaxReached.
 */
public class ElementWithDeleteHelper extends ViewGroup implements View.OnClickListener
{
	/**
	 * Écouteur d'une liste à laquelle on ajoute des éléments (destinataires).
	 */
	public interface ElementListener
	{
		public void onAddRequested(ElementWithDeleteHelper v);

		public void onElementDeleted(ElementWithDeleteHelper v, Object data);
	}

	/**
	 * Écouteur d'un choix (clic sur le libellé, suppression de l'élément choisi).
	 */
	public interface Listener
	{
		public void onElementClicked(ElementWithDeleteHelper v);

		public void onElementDeleted(ElementWithDeleteHelper v, Object data);
	}

	private ElementListener	elementListener;
	private Listener		listener;
	private TextView		initialView;
	private int				maxLines;
	private int				order;
	private boolean			disableClickWhenMaxReached;
	private int				minRowHeight;

	public ElementWithDeleteHelper(Context context)
	{
		this(context, null);
	}

	public ElementWithDeleteHelper(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.AttrIds.ElementWithDeleteHelper);
		String text = array.getString(StyleableIds.AttrIds.ElementWithDeleteHelper_text);
		boolean addButton = array.getBoolean(StyleableIds.AttrIds.ElementWithDeleteHelper_addbutton, false);
		int initialId = array.getResourceId(StyleableIds.AttrIds.ElementWithDeleteHelper_initialTextViewId, View.NO_ID);
		maxLines = array.getInt(StyleableIds.AttrIds.ElementWithDeleteHelper_maxLines, 0);
		order = array.getInt(StyleableIds.AttrIds.ElementWithDeleteHelper_order, 0);
		disableClickWhenMaxReached = array.getBoolean(StyleableIds.AttrIds.ElementWithDeleteHelper_disableClickWhenMaxReached, false);
		array.recycle();

		// 48 dp converted to pixels, for example 96 px at density 2.0. It is the minimum height of
		// every row and the minimum size of the square delete button.
		minRowHeight = (int) (48 * getResources().getDisplayMetrics().density);

		initialView = new TextView(context);
		initialView.setId(initialId);
		initialView.setText(text);
		initialView.setGravity(Gravity.CENTER_VERTICAL);
		initialView.setMinHeight(minRowHeight);
		if ( addButton )
		{
			initialView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_input_add, 0);
		}
		// Clicks on the label and on the delete buttons share one handler, which tells them apart
		// by identity.
		initialView.setOnClickListener(this);
		addView(initialView);
	}

	public void setListener(ElementListener listener)
	{
		elementListener = listener;
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	/**
	 * Ajoute un élément.
	 * 
	 * @param text
	 *            texte affiché
	 * @param colour
	 *            couleur du texte ("#rrggbb"), celle par défaut si vide ou illisible
	 * @param data
	 *            objet rendu aux écouteurs à la suppression
	 */
	public void addElement(String text, String colour, Object data)
	{
		TextView textView = new TextView(getContext());
		// A colour that does not parse leaves the TextView's default colour.
		if ( StringUtils.isColor(colour) )
		{
			textView.setTextColor(Color.parseColor(colour));
		}
		addElementViews(textView, text, data);
	}

	/**
	 * Remplace les éléments par un seul.
	 */
	public void setContent(String text, int colour, Object data)
	{
		// Keeps child 0, the label. With no elements the count is 0 and nothing is removed.
		removeViews(1, getChildCount() - 1);
		TextView textView = new TextView(getContext());
		// Here colour is an ARGB int, not a "#rrggbb" string as in addElement.
		textView.setTextColor(colour);
		addElementViews(textView, text, data);
	}

	private void addElementViews(TextView textView, String text, Object data)
	{
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setMinHeight(minRowHeight);

		ImageView deleteView = new ImageView(getContext());
		deleteView.setImageResource(android.R.drawable.ic_delete);
		deleteView.setScaleType(ImageView.ScaleType.CENTER);
		deleteView.setMinimumWidth(minRowHeight);
		deleteView.setMinimumHeight(minRowHeight);
		deleteView.setTag(data);
		deleteView.setOnClickListener(this);

		// The text is added first, then its button. Measuring, layout and removal all rely on the
		// button directly following its text.
		addView(textView);
		addView(deleteView);
		updateInitialView();
	}

	private void updateInitialView()
	{
		if ( disableClickWhenMaxReached && maxLines > 0 )
		{
			// (children − 1) / 2 is the element count. For example, 7 children is 3 elements, so
			// with maxLines 3 the label is disabled.
			initialView.setEnabled((getChildCount() - 1) / 2 < maxLines);
		}
	}

	@Override
	public void onClick(View v)
	{
		if ( v == initialView )
		{
			// Both listener kinds may be set, and each one is called.
			if ( elementListener != null )
			{
				elementListener.onAddRequested(this);
			}
			if ( listener != null )
			{
				listener.onElementClicked(this);
			}
		}
		else
		{
			// Bouton de suppression : on retire le texte qui le précède et le bouton.
			Object data = v.getTag();
			// Removing the text and its button together keeps the 1 + 2 × n child layout. The tag
			// is read before the views go.
			removeViews(indexOfChild(v) - 1, 2);
			// The label is re-enabled before the listeners run, so they see the new count.
			updateInitialView();
			if ( elementListener != null )
			{
				elementListener.onElementDeleted(this, data);
			}
			if ( listener != null )
			{
				listener.onElementDeleted(this, data);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Clamped so that padding wider than the view gives 0, not a negative size.
		int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = getPaddingTop() + getPaddingBottom();

		initialView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), unspecified);
		height += initialView.getMeasuredHeight();

		// i + 1 < count reads children in text/button pairs and skips a trailing child that has no
		// partner.
		for (int i = 1; i + 1 < getChildCount(); i += 2)
		{
			View text = getChildAt(i);
			View delete = getChildAt(i + 1);
			delete.measure(unspecified, unspecified);
			// The text gets the width the button leaves free, so long text wraps instead of
			// running under the button.
			text.measure(MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth - delete.getMeasuredWidth()), MeasureSpec.EXACTLY),
					unspecified);
			height += Math.max(text.getMeasuredHeight(), delete.getMeasuredHeight());
		}

		// The width is taken from the spec as it is; only the height is resolved against the
		// parent's limit.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int left = getPaddingLeft();
		int right = r - l - getPaddingRight();
		int top = getPaddingTop();

		// order 0 puts the label above the rows; any other value lays it out after the last row.
		if ( order == 0 )
		{
			initialView.layout(left, top, right, top + initialView.getMeasuredHeight());
			top += initialView.getMeasuredHeight();
		}

		for (int i = 1; i + 1 < getChildCount(); i += 2)
		{
			View text = getChildAt(i);
			View delete = getChildAt(i + 1);
			int rowHeight = Math.max(text.getMeasuredHeight(), delete.getMeasuredHeight());
			// Both views are centred in the row. For example, a 48 px row with 40 px text puts the
			// text 4 px lower.
			int textTop = top + (rowHeight - text.getMeasuredHeight()) / 2;
			int deleteTop = top + (rowHeight - delete.getMeasuredHeight()) / 2;
			text.layout(left, textTop, left + text.getMeasuredWidth(), textTop + text.getMeasuredHeight());
			delete.layout(right - delete.getMeasuredWidth(), deleteTop, right, deleteTop + delete.getMeasuredHeight());
			top += rowHeight;
		}

		if ( order != 0 )
		{
			initialView.layout(left, top, right, top + initialView.getMeasuredHeight());
		}
	}
}
