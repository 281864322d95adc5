/*
 * Drives endless scrolling for a ListView. onScroll calls loadMore once the last visible row
 * passes the middle of the list, which asks the callback for more items and shows a loading
 * spinner in a footer. The owner must call onLoadFinished after each page arrives; it either
 * restores the footer text or removes the footer when the callback reports nothing more.
 * onEndReached stops further loads. The loading and endReached flags prevent duplicate requests,
 * and saveState/restoreState carry the loading flag and footer presence across recreation.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevan.R;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
	private static final String	TAG	= EndlessScrollListener.class
											.getSimpleName();
	private ListView						listView;
	private Context							context;
	private EndlessScrollCallback			callback;
	private String							footerMessage;
	private RelativeLayout					footerLoading;
	private TextView						footerText;
	private boolean							loading;
	private boolean						endReached;
	private View footerView;

	public EndlessScrollListener(Context context, ListView listView,
			EndlessScrollCallback callback, String footerMessage) {
		this.context = context;
		this.callback = callback;
		this.listView = listView;
		this.footerMessage = footerMessage;
	}

	/**
	 * Inflates the footer once and reuses it. It is added only when the list has no footer at all,
	 * so repeated calls never stack footers.
	 */
	private void showFooter() {
		if (footerView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context
					.getApplicationContext());
			footerView = layoutInflater.inflate(R.layout.footerloading,
					listView, false);

			// récupération des éléments du layout footerloading
			footerText = (TextView) footerView.findViewById(R.id.footer_Text);
			footerText.setText(footerMessage);
			footerLoading = (RelativeLayout) footerView
					.findViewById(R.id.footer_Loading);
		}
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		
	}
	
	/**
	 * Removes the footer only when the adapter is the HeaderViewListAdapter wrapper that
	 * addFooterView installs. Clearing footerView makes the next showFooter inflate a fresh one.
	 */
	private void hideFooter() {
		if(listView.getFooterViewsCount() > 0 && listView.getAdapter() instanceof HeaderViewListAdapter) {
			listView.removeFooterView(footerView);
			footerView = null;
		}
	}

	private void showLoadingIndicator() {
		if (footerText != null && footerLoading != null) {
			footerText.setVisibility(View.INVISIBLE);
			footerLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reattaching at the end leaves this object as the list's scroll listener even if another
	 * listener had replaced it.
	 */
	private void showFooterText() {
		listView.setOnScrollListener(null);
		if (footerText != null && footerLoading != null) {
			footerText.setVisibility(View.VISIBLE);
			footerLoading.setVisibility(View.INVISIBLE);
		}
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads only when the end isn't reached, the callback allows it, the list is non-empty,
		// nothing is loading, and the last visible position is past the midpoint. For example,
		// with 40 items and 10 visible from position 11, 21 > 20 triggers a load.
		if (!endReached && callback.canLoadMore() && totalItemCount != 0
				&& (firstVisibleItem + visibleItemCount) > (totalItemCount * 50 / 100)
				&& !loading) {
			loadMore();
		}
	}

	/**
	 * Sets loading before calling back, so an onScroll that fires during loadMoreItems cannot
	 * start a second load.
	 */
	public void loadMore() {
		loading = true;
		callback.loadMoreItems();
		showLoadingIndicator();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * These keys must match the ones restoreState reads.
	 */
	public void saveState(Bundle outState) {
		outState.putBoolean("currentlyLoading", loading);
		outState.putBoolean("footer", footerView != null);
	}

	/**
	 * Clears loading at the end, so the next scroll past the midpoint can fetch again.
	 */
	public void onLoadFinished() {
		if (callback.canLoadMore()) {
			showFooter();
			showFooterText();

		} else {
			hideFooter();
		}
		loading = false;
		
	}
	
	/**
	 * The loading indicator needs the footer views, which exist only if the saved footer flag
	 * caused showFooter to rebuild them.
	 */
	public void restoreState(Bundle savedInstanceState) {
		if(savedInstanceState.getBoolean("footer", false)) showFooter();
		loading = savedInstanceState.getBoolean("currentlyLoading");
		if(loading)
			showLoadingIndicator();
	}

	/**
	 * Stops onScroll from loading for the rest of this object's life; no shown code resets
	 * endReached.
	 */
	public void onEndReached() {
		endReached = true;
		showFooterText();
		loading = false;
	}
}
