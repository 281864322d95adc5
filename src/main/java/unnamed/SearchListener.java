package unnamed;

/**
 * onSearchCleared comes before every reschedule; onSearchTextChanged comes after the debounce.
 */
public interface SearchListener {
	void onSearchTextChanged(String text);
	void onSearchCleared();
}
