/*
 * Debounces edits in a search field. Each change cancels the pending timer, tells the listener the
 * search was cleared, and restarts the timer if the text is long enough, so onSearchTextChanged
 * arrives only once typing pauses. The delay is fixed at construction from the network type:
 * shorter on Wi-Fi. A constructor flag makes the first change after construction be ignored.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SearchTextWatcher implements TextWatcher {
	private static final String TAG = SearchTextWatcher.class.getSimpleName();

	private CountDownTimer timer;
	private Context context;
	private EditText editText;
	private SearchListener listener;
	private int minLength;
	private String searchText;
	private Boolean skipNextChange;
	
	public SearchTextWatcher(Context context, EditText editText, SearchListener listener, int minLength, boolean skipFirstChange) {

		this.context = context;
		this.editText = editText;
		// Registers itself in the constructor, so creating the watcher is enough to start watching
		// the field.
		this.editText.addTextChangedListener(this);
		this.minLength=minLength;
		this.listener = listener;
		this.skipNextChange = skipFirstChange;
		
		final long debounceDelay = getDebounceDelay();
		// Count and interval are equal and onTick is empty; onFinish fires once after the delay
		// with the latest searchText.
		timer = new CountDownTimer(debounceDelay, debounceDelay) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				SearchTextWatcher.this.listener.onSearchTextChanged(searchText);
			}
		};
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The skip flag is consumed once, so only the first change is ignored.
		if(skipNextChange) {
			skipNextChange = false;
		} else {
			String searchBoxText = s.toString();
			this.scheduleSearch(searchBoxText);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * onSearchCleared fires on every change, even below minLength; with minLength 3, typing "ab"
	 * clears but never starts a search.
	 */
	public void scheduleSearch(String newText) {
		timer.cancel();
		listener.onSearchCleared();
		searchText = newText;
		if(searchText.length()>=minLength)
			timer.start();
	}

	/**
	 * Returns 100 ms on Wi-Fi and 650 ms with no active network or any other type. It is read only
	 * in the constructor, so later network changes do not alter the delay.
	 */
	private long getDebounceDelay() {
		ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		if(networkInfo != null) {
			// délai court en wifi
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 100L;
			}
		}
		
		// si pas de réseau ou pas de wifi, on attend plus longtemps.
		return 650L;
	}
}
