/*
 * Lists the user's unwanted users and lets each one be removed after a confirmation dialog. Two
 * request slots are tracked: request for loading the list and pendingRequest for an unblock call.
 * Completed results are routed by matching their id against these slots. A confirmed removal sends
 * the unblock call, and on success removes the row with a slide-out animation, or at once when the
 * row is off screen. The slots, the loaded list and the selected position are saved and restored
 * across recreation, and in-flight requests are registered again on the first load.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.activity.ActivityIndesirables;

import java.util.ArrayList;

/**
 * Fragment pour les indesirables
 * 
 */
public class UnwantedFragment extends RequestFragment implements AdapterView.OnItemClickListener, Refreshable,
		IndesirablesAdapter.OnRemoveListener {

	private static final String TAG = UnwantedFragment.class.getSimpleName();

	/**
	 * Null means no list is loaded or the last list was empty; onStartLoad then fetches from the
	 * server.
	 */
	private UndesirableList data;
	private PendingRequest request, pendingRequest;
	private IndesirablesAdapter adapter;

	private ListView listView;
	private TextView errorText;

	/**
	 * -1 means no row is chosen for removal; onRemove sets it and handleDeleteResult resets it.
	 */
	private int selectedPosition = -1;

	/**
	 * Set in onActivityCreated; loader, overlay and error calls all go through it.
	 */
	private ActivityIndesirables activity;

	/**
	 * Afficher toute la liste des indesirables
	 * 
	 * @param aList
	 */
	private void showData(final UndesirableList aList) {
		// show the list

		if (aList != null && aList.getList() != null && aList.getList().size() > 0) {
			// The adapter is built once and afterwards only given new items, so scroll state
			// survives reloads.
			data = aList;

			if (adapter == null) {
				adapter = new IndesirablesAdapter( activity.getApplicationContext(), listView, data.getList(), this );

				listView.setAdapter(adapter);

			} else {
				adapter.setItems(data.getList());
			}

			errorText.setVisibility(View.GONE);

		} else {
			// check for errors!
			if (aList != null && aList.hasError()) {
				// An empty list without an error just shows the empty text; only a list carrying
				// an error also reports it through the activity.
				activity.showError(aList.getErrorMessage());
			}

			// empty and remove the adapter
			if (adapter != null) {
				adapter.setItems(new ArrayList<UndesirableUser>());
				// Dropped after clearing, so the next non-empty list makes a new adapter with the
				// current items.
				adapter = null;
			}
			data = null;

			// The same text view serves as both the empty-list and error message.
			errorText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gère le resultat des données a suprimer
	 * 
	 * @param aResponse
	 */
	private void handleDeleteResult(final RemoveUnwantedResponse aResponse) {

		if (aResponse.isOk()) {
			// Uses the position chosen before the dialog, since the response does not say which
			// row it was about.
			deleteWithAnimation(selectedPosition);

		} else {
			showErrorMessage(aResponse.getErrorMessage());
		}
		// Reset after both success and failure so a later confirm dialog is not taken as a
		// removal.
		selectedPosition = -1;
	}

	@Override
	protected void onRequestCompleted(final CommandResult result) {
		// The id tells which of the two in-flight requests finished; a result matching neither is
		// ignored.
		if (request != null && request.getId() == result.getResult().getId()) {
			request = null;
			showData((UndesirableList) result.getData());

		} else if (pendingRequest != null && pendingRequest.getId() == result.getResult().getId()) {
			pendingRequest = null;
			handleDeleteResult((RemoveUnwantedResponse) result.getData());
		}
	}

	/**
	 * Fonction appellé lors de la selection d'un utilisateur pour la suppression
	 * 
	 * @param aUserId
	 */
	private void unblockUser(final String aUserId) {

		// The overlay covers the list while the unblock call runs.
		activity.showOverlay(R.color.greytransparent);

		UnblockUserRequest unblockRequest = new UnblockUserRequest(SessionUtils.getUserId(activity.getApplicationContext()),
				aUserId);
		// The returned request is stored so its result can be matched in onRequestCompleted and
		// kept across recreation.
		pendingRequest = dataManager.sendRemoveUndesirableRequest(unblockRequest, false);
		pendingRequests.add(pendingRequest);
	}

	/**
	 * Suppression avec animation
	 * 
	 * @param aPosition
	 */
	private void deleteWithAnimation(final int aPosition) {
		// A stale or out-of-range position does not remove anything; the whole list is reloaded
		// instead.
		if (aPosition != -1 && data.getList().size() > aPosition) {

			final int position = aPosition;

			Animation animation = AnimationUtils.loadAnimation( this.activity.getApplicationContext(), R.anim.slide_out_fade_cell);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation aAnimation) {
				}

				@Override
				public void onAnimationRepeat(final Animation aAnimation) {
				}

				@Override
				public void onAnimationEnd(final Animation aAnimation) {
					removeItem(position);
				}
			});

			// The list view only has children for visible rows, so the index is made relative:
			// with position 7 and first visible 5, child 2 is animated.
			int wantedPosition = position - listView.getFirstVisiblePosition();
			View view = listView.getChildAt(wantedPosition);

			if (view != null) {
				view.startAnimation(animation);

			} else {

				// A row that is off screen has no view to animate, so it is removed at once.
				removeItem(position);
			}
		} else {
			refresh();
		}
		
	}

	/**
	 * Suprimer l'objet de la liste
	 * 
	 * @param aIndex
	 */
	private void removeItem(final int aIndex) {
		// Removes from the cached list and redraws; removing the last entry makes showData show
		// the empty state.
		data.getList().remove(aIndex);
		showData(data);
	}

	private void loadUndesirables() {
		activity.showLoader();
		UserRequest requestData = new UserRequest(SessionUtils.getUserId(activity.getApplicationContext()));
		request = dataManager.sendUndesirableListRequest(requestData, false);
		pendingRequests.add(request);
	}

	@Override
	public void refresh() {
		// Hides the current loader before reload() and the new load shows it again.
		activity.hideLoader();
		reload();
		loadUndesirables();
	}

	/**
	 * Menu contextuel pour suppression d'un utilisateur de la blacklist
	 */
	@Override
	public void onRemove(final int position) {
		// The pseudo is taken before the dialog opens so the prompt names the user who will be
		// removed.
		String text = getString(R.string.supprimer_le_pseudo_des_indesirables, data.getList().get(position)
				.getPseudo());
		selectedPosition = position;
		ConfirmDialogFragment.newInstance(null, text, false, getString(R.string.oui), getString(R.string.non), this)
				.show(getFragmentManager(), "dialog");
	}

	@Override
	protected void onRequestFinished(final PendingRequest aRequest) {
		// Clears the matching slot before the base class runs so a finished request is not
		// registered again on the next start.
		if (request != null && request.getId() == aRequest.getId()) {
			request = null;

		} else if (pendingRequest != null && pendingRequest.getId() == aRequest.getId()) {
			pendingRequest = null;
		}
		super.onRequestFinished(aRequest);
	}

	@Override
	public void onConfirm() {
		// Without a selected row this confirm belongs to another dialog, so the base class handles
		// it.
		if (selectedPosition != -1) {
			unblockUser(data.getList().get(selectedPosition).getIdUser());

		} else {
			super.onConfirm();
		}
	}

	@Override
	protected void onDataReceived(PendingRequest ds) {

	}

	@Override
	protected void onStartLoad(boolean firstLoad) {

		if( firstLoad ) {
			reload();

			// Requests restored from saved state are registered again so their results are still
			// delivered, and the matching loading cue is shown.
			if (request != null) {
				pendingRequests.add(request);
				activity.showLoader();

			} else if (pendingRequest != null) {
				pendingRequests.add(pendingRequest);
				activity.showOverlay(R.color.greytransparent);
			}

			// A restored list is shown without a new request; only a missing list triggers a
			// fetch.
			if (data != null) {
				showData(data);

			} else {
				loadUndesirables();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (ActivityIndesirables) getActivity();		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.indesirables_list, group, false);

		listView = (ListView) layout.findViewById(R.id.indesirables_list_ListView);

		listView.setOnItemClickListener(this);
		errorText = (TextView) layout.findViewById(R.id.indesirables_list_TextViewError);

		if (savedInstanceState != null) {

			// Keys match those written in onSaveInstanceState; the slots may come back null when
			// nothing was in flight.
			request = savedInstanceState.getParcelable("ds");
			pendingRequest = savedInstanceState.getParcelable("ds2");
			data = (UndesirableList) savedInstanceState.getSerializable("data");
			// A saved -1 keeps meaning that no row is selected.
			selectedPosition = savedInstanceState.getInt("position");
		}

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving both slots lets a recreated fragment keep waiting for a list load or an unblock
		// still in flight.
		outState.putParcelable("ds", request);
		outState.putParcelable("ds2", pendingRequest);
		outState.putSerializable("data", data);
		outState.putInt("position", selectedPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
