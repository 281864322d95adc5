/*
 * Shows the reasons from the avertir_array string array as clickable rows, with separator views
 * between them, inside a LinearLayout. Tapping a row passes its text to the ReasonListener and
 * pops the back stack, which closes the list. The listener comes from the constructor or
 * setListener, so it must be set before any row is clicked.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevan.R;

public class ReasonListFragment extends RequestFragment implements
		View.OnClickListener {

	private LinearLayout listContainer;
	/**
	 * Ids are handed out in sequence to rows and separators alike, starting at 1.
	 */
	private int nextViewId = 1;
	private ReasonListener listener;

	private static final String TAG = ReasonListFragment.class
			.getSimpleName();

	/***
	 * Defines the contract between an {@code ReasonListener} and a listener
	 * containing a {@code ReasonListFragment}.
	 */
	public interface ReasonListener {
		/**
		 * Called when a user has chosen a reason.
		 */
		void onReasonSelected(String reason);
	}

	private View addItemView(LayoutInflater mInflater, String reason) {
		TextView view = (TextView) mInflater.inflate(R.layout.list_item_avertir_admin, null);
		view.setId(nextViewId++);
		view.setText(reason);
		view.setFocusable(true);
		view.setOnClickListener(this);
		listContainer.addView(view);
		return view;
	}

	private void addSeparator(LayoutInflater mInflater) {
		View sep = mInflater.inflate(R.layout.separator, null);
		sep.setId(nextViewId++);
		listContainer.addView(sep);
	}

	/***
	 * Creates a new instance of ReasonListFragment.
	 */
	public ReasonListFragment(ReasonListener listener) {
		// This listener is not saved, so after recreation it has to be set again through
		// setListener.
		this.listener = listener;
	}

	public ReasonListFragment() {
		// Required default constructor
	}

	@Override
	protected void onDataReceived(PendingRequest result) {

	}

	@Override
	protected void onStartLoad(boolean firstLoad) {

	}

	/***
	 * Allows setting the listener to {@code listener}.
	 * 
	 * @param listener
	 *            listener containing this {@code ReasonListFragment}
	 */
	public void setListener(ReasonListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// The tapped row's text is the reason passed on, and popping the back stack removes this
		// list.
		listener.onReasonSelected(((TextView) view).getText().toString());
		getFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.avertir_liste, container, false);
		listContainer = (LinearLayout) v
				.findViewById(R.id.avertir_liste_LinearLayout);

		String[] translations = getResources().getStringArray(
				R.array.avertir_array);
		// Rows get rounded backgrounds by position. With three reasons they get top, center and
		// bottom; a single reason gets only bottom.
		for (int i = 0; i < translations.length; i++) {
			View view = addItemView(mInflater, translations[i]);
			if (i < (translations.length - 1)) {
				addSeparator(mInflater);
				view.setBackgroundResource(R.drawable.selector_roundbox_center);
			} else {
				view.setBackgroundResource(R.drawable.selector_roundbox_bottom);
			}
			if (i == 0 && translations.length>1) {
				view.setBackgroundResource(R.drawable.selector_roundbox_top);
			}
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
