/*
 * Shows one paged message box, either inbox or sent as chosen by MessageBox, with endless
 * scrolling, row check boxes for multi-delete and long-press single delete. Pages are requested
 * through loadPage, and onRequestCompleted routes each result by request id to displayMessages or
 * onDeleteResult. displayMessages either replaces the list (first load or after refresh) or merges
 * a following page, growing checkedItems so that positions line up with messages. To delete, the
 * fragment records the positions and a DeleteMode, asks for confirmation, and onConfirm sends the
 * ids; a successful delete refreshes from page 1. The list, the checks, the mode and in-flight
 * requests are saved and restored across recreation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevan.R;
import com.prinevan.activity.AbstractActivityJvRefresh;
import com.prinevan.activity.ActivityMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class MessageListFragment extends RequestFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		Refreshable, BoiteListener, EndlessScrollCallback {

	private static final String TAG = MessageListFragment.class
			.getSimpleName();
	/**
	 * Cast from the attached activity in onAttach and nulled in onDetach; it shows the loader and
	 * errors and supplies the context.
	 */
	private AbstractActivityJvRefresh refreshActivity;
	private BoiteAdapter adapter;
	/**
	 * Messages merged so far across pages; null before the first non-empty result and again when
	 * the box turns out empty.
	 */
	private MessagesResponse messageList;
	private ListView listView;
	/**
	 * When true, the next non-empty list result replaces messageList and resets page to 1 instead
	 * of being merged.
	 */
	private boolean needRefresh;
	private TextView errorView;
	/**
	 * Reused by ToastUtils.showToast so that successive messages go through the same Toast object.
	 */
	private Toast toast;
	private TextView countView;
	private EndlessScrollListener scrollLoader;
	private PendingRequest listRequest;
	private PendingRequest deleteRequest;
	private TextView titleView;
	private ImageButton editButton;
	/**
	 * One flag per message in messageList, by position; it backs the row check boxes and the
	 * delete button state.
	 */
	private ArrayList<Boolean> checkedItems;

	/**
	 * Highest page merged into messageList; canLoadMore and loadMoreItems derive the next request
	 * from it.
	 */
	private int page = 1;

	/**
	 * Restored list selection, applied once when showMessages creates the adapter and then reset
	 * to -1.
	 */
	private int currentPosition = -1;

	/** Positions of the messages selected for deletion */
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

	/**
	 * Tells onConfirm which deletion the confirmation dialog belongs to; it returns to NONE when a
	 * delete result arrives.
	 */
	private DeleteMode mode = DeleteMode.NONE;

	private MessageBox boxType;

	/**
	 * DELETE_SINGLE uses the single entry of selectedPositions, DELETE_MULTI uses checkedItems,
	 * and NONE passes confirmations to the parent.
	 */
	enum DeleteMode {
		NONE, DELETE_SINGLE, DELETE_MULTI,
	}

	/**
	 * Constructor with parameters passed from activity
	 * 
	 * @param boxType
	 *            type of box
	 */
	public MessageListFragment(MessageBox boxType) {
		// boxType must be set before onCreateView, because updateTitle switches on it.
		this.boxType = boxType;
	}

	/**
	 * Empty constructor for Android only.
	 * 
	 * No parameters are initialized here but Android requires to have a public
	 * default empty constructor for its fragment. The box type is restored
	 * from the saved instance state.
	 */
	public MessageListFragment() {
		// Required default constructor
	}

	/**
	 * Drops back to page 1 and marks the next result as a replacement; reload() is called before
	 * the new request is registered.
	 */
	@Override
	public void refresh() {
		refreshActivity.hideLoader();
		reload();
		needRefresh = true;
		listRequest = loadPage(1, true);
	}

	@Override
	public boolean isChecked(int position) {
		return checkedItems.get(position);
	}

	/**
	 * Opens a dialog listing the recipients of the message at this position in messageList.
	 */
	@Override
	public void onPlusClicked(int position) {
		RecipientsDialogFragment frag = RecipientsDialogFragment
				.newInstance(messageList.getMessages().get(position)
						.getDestinataires());
		frag.show(getFragmentManager(), "dialog");
	}

	@Override
	protected boolean shouldSkipUpdate(PendingRequest request) {
		// While a list is held, this always answers true; otherwise the parent decides.
		return messageList != null ? true : super.shouldSkipUpdate(request);
	}

	@Override
	protected void onDataReceived(PendingRequest result) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onConfirm() {
		if (mode == DeleteMode.DELETE_MULTI) {
			if (hasCheckedItem()) {
				List<String> messagesToDelete = new ArrayList<String>();
				// Ids and positions are collected in the same pass, so they share order. For
				// example checkedItems [false, true, true] gives the ids of messages 1 and 2 and
				// positions [1, 2].
				selectedPositions.clear();
				for (int i = 0; i < checkedItems.size(); i++) {
					if (checkedItems.get(i)) {
						messagesToDelete.add(messageList.getMessages().get(i)
								.getId());
						selectedPositions.add(i);
					}
				}
				// hasCheckedItem already found a true flag, so an empty id list here would mean
				// checkedItems changed in between.
				if (messagesToDelete.size() == 0) {
					throw new IllegalStateException(
							"Cannot have no items selected after the isThereItemChecked check");
				}
				deleteMessages(messagesToDelete.toArray(new String[0]));
			}
		} else if (mode == DeleteMode.DELETE_SINGLE) {
			// Set by onItemLongClick; if the list does not hold exactly one position, confirming
			// does nothing.
			if (selectedPositions.size() == 1) {
				deleteMessages(new String[] { messageList.getMessages()
						.get(selectedPositions.get(0)).getId() });
			}
		} else {
			super.onConfirm();
		}
	}

	/**
	 * Without a list yet, the error takes the activity's error display; with one, it becomes a
	 * toast and the endless scroller stops trying.
	 */
	private void showListError(MessagesResponse result) {
		if (messageList == null) {
			refreshActivity.showError(result.getErrorMessage());
		} else {
			toast = ToastUtils.showToast(toast,
					refreshActivity.getApplicationContext(), result.getErrorMessage(),
					Toast.LENGTH_LONG);
			scrollLoader.onEndReached();
		}
	}

	private void onDeleteResult(DeleteMessageResponse result) {
		// The mode is reset first, so a later dialog confirmation is not read as a delete.
		mode = DeleteMode.NONE;
		if (result.hasError()) {
			toast = ToastUtils.showToast(toast,
					refreshActivity.getApplicationContext(), result.getErrorMessage(),
					Toast.LENGTH_LONG);
			selectedPositions.clear();
		} else {
			// A partial failure shows a dialog but still refreshes, so the rows that were deleted
			// disappear.
			if (result.getErreurDel() != null
					&& result.getErreurDel().size() > 0) {
				showMessageDialog(
						getString(R.string.suppression),
						getString(R.string.certains_messages_d_ont_pu_etre_supprimes),
						true);
			}
			refresh();
		}
	}

	/**
	 * Sends the ids for this box type and registers the request; its result comes back through
	 * onRequestCompleted to onDeleteResult.
	 */
	private void deleteMessages(String[] toDelete) {
		DeleteDiscussionsRequest request = new DeleteDiscussionsRequest(
				SessionUtils.getUserId(refreshActivity.getApplicationContext()),
				toDelete, boxType);
		deleteRequest = dataManager.sendDeleteDiscussionsRequest(request, false);
		pendingRequests.add(deleteRequest);
		showProgressDialog();
	}

	@Override
	protected void onRequestCompleted(CommandResult result) {
		// Results are matched by id to the list or delete request, and anything else goes to the
		// parent.
		if (listRequest != null
				&& listRequest.getId() == result.getResult()
						.getId()) {
			listRequest = null;
			MessagesResponse messages = (MessagesResponse) result.getData();
			if (!messages.hasError())
				displayMessages(messages);
			else
				showListError(messages);
		} else if (deleteRequest != null
				&& deleteRequest.getId() == result.getResult()
						.getId()) {
			deleteRequest = null;
			onDeleteResult((DeleteMessageResponse) result.getData());
		} else {
			super.onRequestCompleted(result);
		}
	}

	/**
	 * The inbox uses a PagedSearchRequest and the sent box a PagedListRequest, both with the page
	 * number as a string; any other box type throws. The request is registered in pendingRequests
	 * before it is returned.
	 */
	private PendingRequest loadPage(int page, boolean loader) {
		if (loader) {
			refreshActivity.showLoader();
		}
		PendingRequest request;
		switch (boxType) {
		case BOITE_RECEPTION:
			request = dataManager.sendInboxRequest(
					new PagedSearchRequest(SessionUtils.getUserId(refreshActivity
							.getApplicationContext()), String.valueOf(page)),
					false);
			break;
		case BOITE_ENVOI:
			request = dataManager.sendSentBoxRequest(
					new PagedListRequest(SessionUtils.getUserId(refreshActivity
							.getApplicationContext()), String.valueOf(page)),
					false);
			break;
		default:
			throw new IllegalStateException(
					"Cannot be somthing else than RECEPTION or ENVOI");
		}
		pendingRequests.add(request);
		return request;
	}

	@Override
	protected void onStartLoad(boolean firstLoad) {
		// Work happens only on the first load: a list is fetched when none is held, and any
		// restored in-flight list or delete request is re-registered so its result is still
		// delivered.
		if (firstLoad) {
			reload();
			if (messageList == null) {
				if (listRequest == null) {
					listRequest = loadPage(page, true);
				} else {
					pendingRequests.add(listRequest);
					refreshActivity.showLoader();
				}
			} else {
				showMessages(messageList);
				if (listRequest != null) {
					pendingRequests.add(listRequest);
				}
			}
			if (deleteRequest != null) {
				pendingRequests.add(deleteRequest);
			}
		}
		// The unread count shown is refreshed on every start from the value stored in the session.
		refreshMessageCount();
	}

	/**
	 * An empty or missing message list leaves the view untouched; a new adapter also restores the
	 * saved scroll position once.
	 */
	private void showMessages(MessagesResponse messages) {
		if (messages != null && messages.getMessages() != null) {
			if (messages.getMessages().size() > 0) {
				if (adapter == null) {
					adapter = createAdapter(messages);
					listView.setAdapter(adapter);
					// restore the saved list position
					listView.setSelection(currentPosition);
					currentPosition = -1;
				} else {
					adapter.setItems(messages.getMessages());
				}
			}
		}
	}

	private BoiteAdapter createAdapter(MessagesResponse messages) {
		return new BoiteAdapter(refreshActivity.getApplicationContext(), listView,
				messages.getMessages(), this, boxType);
	}

	@Override
	public void onAttach(Activity activity) {
		// The activity must be an AbstractActivityJvRefresh, or this cast throws.
		refreshActivity = (AbstractActivityJvRefresh) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {
		if (view == editButton) {
			confirmDelete();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.boite_de_reception_liste, parent, false);
		titleView = (TextView) view
				.findViewById(R.id.boite_de_reception_TextView_title);
		listView = (ListView) view
				.findViewById(R.id.boite_de_reception_titlebar_ListView);
		errorView = (TextView) view
				.findViewById(R.id.boite_de_reception_titlebar_TextViewError);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		editButton = (ImageButton) view
				.findViewById(R.id.boite_de_reception_titlebar_ImageButton_edit);
		editButton.setOnClickListener(this);
		editButton.setEnabled(false); // disabled until list items are selected

		// Drives endless paging through canLoadMore and loadMoreItems on this fragment, and shows
		// the "load more" footer text.
		scrollLoader = new EndlessScrollListener(
				refreshActivity.getApplicationContext(), listView, this,
				refreshActivity.getString(R.string.charger_plus_de_messages));

		countView = (TextView) view
				.findViewById(R.id.boite_de_reception_TextView_message_count);
		listView.setOnScrollListener(scrollLoader);

		// The keys must match onSaveInstanceState; boxType is restored here for the
		// default-constructor path, and the delete button is updated to reflect the restored
		// checks.
		if (savedInstanceState != null) {
			scrollLoader.restoreState(savedInstanceState);
			messageList = (MessagesResponse) savedInstanceState
					.getSerializable("data");
			currentPosition = savedInstanceState.getInt("current_position", -1);
			listRequest = savedInstanceState
					.getParcelable("ds");
			deleteRequest = savedInstanceState
					.getParcelable("dsdel");
			needRefresh = savedInstanceState.getBoolean("refresh");
			page = savedInstanceState.getInt("page");
			checkedItems = (ArrayList<Boolean>) savedInstanceState
					.getSerializable("checklist");
			selectedPositions = (ArrayList<Integer>) savedInstanceState
					.getSerializable("idlongselect");
			boxType = (MessageBox) savedInstanceState.getSerializable("type");
			mode = (DeleteMode) savedInstanceState.getSerializable("mode");
			updateDeleteButton();
		} else {
			checkedItems = new ArrayList<Boolean>();
		}

		// Needs a non-null boxType, because switching on a null enum throws a
		// NullPointerException.
		updateTitle();

		return view;
	}

	private void updateTitle() {
		String title;
		switch (boxType) {
		case BOITE_RECEPTION:
			title = getString(R.string.boite_de_reception);
			break;
		case BOITE_ENVOI:
			title = getString(R.string.messages_envoyes);
			// Only the sent box replaces the title's left icon; the inbox keeps the one from the
			// layout.
			titleView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.picto_boite_envoi, 0, 0, 0);
			break;
		default:
			throw new IllegalStateException(
					"Cannot be somthing else than RECEPTION or ENVOI");
		}
		titleView.setText(title);
	}

	@Override
	public void onDetach() {
		refreshActivity = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> view, View item, int position,
			long id) {
		// the "load more" item is the list's footer
		if (listView.getAdapter().getItemViewType(position) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
			scrollLoader.loadMore();
		} else {
			Intent i = new Intent(getActivity().getApplicationContext(),
					ActivityMessages.class);
			i.putExtra(getString(R.string.intent_extra_command_data_1),
					messageList.getMessages().get(position));
			i.putExtra(getString(R.string.intent_extra_command_data_2), boxType);
			getActivity().startActivity(i);

			// An unread message is marked "lu" locally and the rows are rebound; only the inbox
			// lowers the stored unread count, by one.
			if (!messageList.getMessages().get(position).isRead()) {
				messageList.getMessages().get(position).setEtat("lu");
				adapter.setItems(messageList.getMessages());
				// le compteur ne compte que les messages reçus non lus
				if (boxType == MessageBox.BOITE_RECEPTION) {
					SessionUtils.setMessageCount(refreshActivity,
							SessionUtils.getMessageCount(refreshActivity) - 1);
				}
				refreshMessageCount();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> view, View item,
			int position, long id) {
		// Long presses on the footer are not consumed; on a message, they start a single delete
		// confirmed through onConfirm.
		if (listView.getAdapter().getItemViewType(position) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
			return false;
		}
		mode = DeleteMode.DELETE_SINGLE;
		selectedPositions.clear();
		selectedPositions.add(position);
		ConfirmDialogFragment f = ConfirmDialogFragment
				.newInstance(
						null,
						refreshActivity
								.getString(R.string.voulez_vous_supprimer_le_message),
						false, getString(R.string.oui),
						getString(R.string.non), this);
		f.show(getFragmentManager(), "dialog");
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		scrollLoader.saveState(outState);
		outState.putSerializable("data", messageList);
		outState.putParcelable("ds", listRequest);
		outState.putParcelable("dsdel", deleteRequest);
		outState.putBoolean("refresh", needRefresh);
		outState.putInt("page", page);
		outState.putSerializable("checklist", checkedItems);
		outState.putSerializable("idlongselect", selectedPositions);
		outState.putSerializable("type", boxType);
		outState.putSerializable("mode", mode);
		// The selected position is saved only while the list view exists; otherwise onCreateView
		// falls back to -1.
		if (listView != null) {
			outState.putInt("current_position",
					listView.getSelectedItemPosition());
		}
		super.onSaveInstanceState(outState);
	}

	private void displayMessages(MessagesResponse messages) {
		if (messages != null && messages.getMessages() != null
				&& messages.getMessages().size() > 0) {
			errorView.setVisibility(View.GONE);

			// A refresh result restarts paging at 1 and replaces the list along with all its
			// checks.
			if (needRefresh) {
				page = 1;
			}
			if (messageList == null || needRefresh) {
				messageList = messages;
				checkedItems = new ArrayList<Boolean>(Collections.nCopies(
						messageList.getMessages().size(), false));
				updateDeleteButton();
			} else {
				// The same object as messageList means nothing new to merge.
				if (messageList != messages) {
					int mergeDiff = ListMerger.mergeIfSimilar(messageList,
							messages);
					// a result of 1 triggers a full refresh
					if (mergeDiff != 1) {
						int newChecks = messageList.getMessages().size()
								- checkedItems.size();
						if (newChecks > 0) {
							checkedItems.addAll(new ArrayList<Boolean>(
									Collections.nCopies(newChecks, false)));
						}
						page++;
					} else {
						refresh();
						return;
					}
				}
			}
			needRefresh = false;
			scrollLoader.onLoadFinished();

			if (adapter == null) {
				adapter = createAdapter(messages);
				listView.setAdapter(adapter);
			} else {
				adapter.setItems(messageList.getMessages());
			}

			// Update the unread message count
			if (boxType == MessageBox.BOITE_RECEPTION) {
				// The server's unread count both updates the label and replaces the count stored
				// in the session.
				updateMessageCount(messages.getNonLu());
				SessionUtils.setMessageCount(refreshActivity,
						messages.getNonLu());
			}
		} else {
			// boîte vide (ou vidée par une suppression) : plus de lignes ni de sélection
			messageList = null;
			// The flags are cleared here so they match the now-null list, and the delete button is
			// disabled.
			checkedItems.clear();
			updateDeleteButton();
			adapter = null;
			listView.setAdapter(null);
			switch (boxType) {
			case BOITE_RECEPTION:
				errorView.setText(getActivity().getString(
						R.string.vous_n_avez_aucun_message_recu));
				errorView.setVisibility(View.VISIBLE);
				break;
			case BOITE_ENVOI:
				errorView.setText(getActivity().getString(
						R.string.vous_n_avez_aucun_message_envoye));
				errorView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The sent box hides the counter; the inbox shows the number padded with a space on each side.
	 */
	private void updateMessageCount(int messageCount) {
		if (boxType == MessageBox.BOITE_ENVOI) {
			countView.setVisibility(View.GONE);
		} else {
			countView.setVisibility(View.VISIBLE);
			countView.setText(" " + String.valueOf(messageCount) + " ");
		}
	}

	private void refreshMessageCount() {
		updateMessageCount(SessionUtils.getMessageCount(refreshActivity));
	}

	/**
	 * Asks for confirmation only when at least one row is checked, using a plural string built
	 * from the count n.
	 */
	private void confirmDelete() {
		int n = countChecked();
		if (n > 0) {
			mode = DeleteMode.DELETE_MULTI;
			ConfirmDialogFragment f = ConfirmDialogFragment
					.newInstance(
							null,
							refreshActivity
									.getResources()
									.getQuantityString(
											R.plurals.voulez_vous_supprimer_n_message,
											n, n), false,
							getString(R.string.oui), getString(R.string.non),
							this);
			f.show(getFragmentManager(), "dialog");
		}
	}

	private boolean hasCheckedItem() {
		for (boolean item : checkedItems) {
			if (item) {
				return true;
			}
		}
		return false;
	}

	private int countChecked() {
		int i = 0;
		for (boolean item : checkedItems) {
			if (item) {
				i++;
			}
		}
		return i;
	}

	/**
	 * The delete button is enabled exactly while at least one row is checked.
	 */
	private void updateDeleteButton() {
		int i = countChecked();
		editButton.setEnabled(i != 0);
	}

	@Override
	public void setChecked(int position, boolean isChecked) {
		// Position must be within checkedItems, which displayMessages sizes to the message list.
		checkedItems.set(position, isChecked);
		updateDeleteButton();
	}

	@Override
	public boolean canLoadMore() {
		// Pages are taken as 25 messages each. For example, page 2 covers 50 messages: with 60 in
		// total, 50 - 60 < 0 so more can load, while with 50 in total nothing more loads.
		int pageSize = 25;
		int nItems = page * pageSize;
		return messageList != null
				&& nItems - messageList.getNbMessage() < 0;
	}

	@Override
	public void loadMoreItems() {
		// The page field advances only when displayMessages merges this result, not when the
		// request is sent.
		listRequest = loadPage(page + 1, false);
	}

	@Override
	protected void onRequestIgnored(PendingRequest request) {
		// An ignored request shows its message and stops the endless scroller, so the footer does
		// not keep retrying.
		toast = ToastUtils.showToast(toast,
				refreshActivity.getApplicationContext(), request.getMessage(),
				Toast.LENGTH_LONG);
		scrollLoader.onEndReached();
	}

}
