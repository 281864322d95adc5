package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.prinevan.R;

/**
 * Suggestions de pseudos pendant la saisie d'un destinataire : le pseudo choisi est rendu au
 * {@link SuggestionListener} et la liste se referme.
 */
public class SuggestFragment extends RequestFragment implements SearchListener, AdapterView.OnItemClickListener {

	/**
	 * Reçoit le pseudo choisi dans les suggestions.
	 */
	public interface SuggestionListener {
		void addRecipient(User user);
	}

	private SuggestionListener listener;
	private EditText searchEditText;
	private ListView listView;
	private SuggestAdapter adapter;
	private PendingRequest pendingRequest;

	/**
	 * Needed so the framework can recreate the fragment; the listener must then be set through
	 * setSuggestionListener.
	 */
	public SuggestFragment() {
	}

	public SuggestFragment(SuggestionListener listener) {
		this.listener = listener;
	}

	public void setSuggestionListener(SuggestionListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.suggest, container, false);

		searchEditText = (EditText) view.findViewById(R.id.suggest_EditText);
		listView = (ListView) view.findViewById(R.id.suggest_ListView);
		adapter = new SuggestAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		new SearchTextWatcher(getActivity().getApplicationContext(), searchEditText, this, 1, false);

		return view;
	}

	@Override
	public void onSearchTextChanged(String text) {
		// La liste a pu être refermée avant la fin du délai de saisie.
		if (getActivity() == null) {
			return;
		}
		SearchRequest request = new SearchRequest(SessionUtils.getUserId(getActivity().getApplicationContext()), text);
		// Only the latest request is kept, so answers to earlier searches are dropped in
		// onRequestCompleted.
		pendingRequest = dataManager.sendPseudoSuggestionRequest(request, false);
		pendingRequests.add(pendingRequest);
	}

	@Override
	public void onSearchCleared() {
		// Dropping the pending request stops a late answer from refilling the emptied list.
		pendingRequest = null;
		adapter.setItems(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = (User) adapter.getItem(position);
		hideSoftKeyboard(searchEditText);
		// Without a listener the choice is discarded, but the list still closes.
		if (listener != null) {
			listener.addRecipient(user);
		}
		getFragmentManager().popBackStack();
	}

	@Override
	protected void onRequestCompleted(CommandResult result) {
		// Responses to superseded or cleared searches are ignored.
		if (pendingRequest != null && pendingRequest.getId() == result.getResult().getId()) {
			pendingRequest = null;
			adapter.setItems(((PseudoSuggestionResponse) result.getData()).getList());
		}
	}

	@Override
	protected void onDataReceived(PendingRequest request) {
	}

	@Override
	protected void onStartLoad(boolean firstLoad) {
		if (firstLoad) {
			searchEditText.requestFocus();
		}
	}
}
