/*
 * Hooks an endless list uses to ask whether more items exist and to request the next page.
 */
package unnamed;

public interface EndlessScrollCallback {

	void loadMoreItems();

	boolean canLoadMore();
}
