/*
 * Reports an undesirable message. The launching URI is checked and parsed into a message id, the
 * alert details for that id are loaded, and the user picks a reason and/or marks the sender as
 * undesirable before both are sent in one request. The alertRequest and sendRequest fields let
 * onRequestCompleted route each result by request id, and each is reset to null once its result is
 * handled. The user's choices (reason, pseudoAdded) drive the two ElementWithDeleteHelper rows and
 * the validate button, and they are saved and restored with the loaded info across recreation.
 * Once showDialog has displayed a dialog, confirming or declining it finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.prinevan.R;
import com.prinevan.activity.ActivityAvertirIndesirable;
import com.prinevan.activity.ActivitySplash;
import com.prinevan.widget.ElementWithDeleteHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlertReportFragment extends ContainerFragment implements
		View.OnClickListener, ElementWithDeleteHelper.Listener,
		ReasonListFragment.ReasonListener {

	/**
	 * Filled from the single capturing group of the launching URI and used by loadAlertInfo; it
	 * stays null if the URI was rejected.
	 */
	private String messageId;
	/**
	 * Null until onAlertLoaded stores a result without error; showPseudo and the pseudo-row click
	 * read its sender without a null check.
	 */
	private UndesirableAlertInfo alertInfo;
	/**
	 * Reason picked in ReasonListFragment; null or empty means sendReport adds no alert part.
	 */
	private String reason;
	/**
	 * Set by showDialog and restored from state; while true, onConfirm and onDecline finish the
	 * activity instead of delegating to the parent.
	 */
	private boolean dialogShown;
	/**
	 * True once the user taps the pseudo row, false again after the row's delete; controls whether
	 * the sender is sent as a blocked user.
	 */
	private boolean pseudoAdded;

	/**
	 * In-flight load of the alert details; compared by id in onRequestCompleted and
	 * onRequestFinished.
	 */
	private PendingRequest alertRequest;
	/**
	 * In-flight send of the report; it is cleared only when its result arrives in
	 * onRequestCompleted.
	 */
	private PendingRequest sendRequest;
	private ElementWithDeleteHelper adminElement;
	private ElementWithDeleteHelper pseudoElement;
	private Button validateButton;

	private ActivityAvertirIndesirable alertActivity;
	private static final String TAG = AlertReportFragment.class.getSimpleName();

	public AlertReportFragment() {
		// Required default constructor
	}

	/**
	 * Constructor with parameters passed from activity
	 * 
	 * @param activity
	 *            activity invoking this fragment
	 * @param uri
	 *            uri that launched the activity
	 */
	public AlertReportFragment(Activity activity, Uri uri) {
		// An empty or non-matching URI shows a format error toast and finishes the activity, so
		// messageId is never set on that path.
		if (TextUtils.isEmpty(uri.toString())
				|| !isValidAlertUrl(activity, uri.toString())) {
			ToastUtils.showToast(null, activity.getApplicationContext(),
					R.string.erreur_format_non_valide, Toast.LENGTH_SHORT);
			activity.finish();
		} else {
			extractMessageId(activity, uri);
		}
	}

	/**
	 * Runs a second, stricter pattern than isValidAlertUrl to capture the id; any failure shows
	 * the same format toast and finishes the activity.
	 */
	private void extractMessageId(Activity activity, Uri uri) {
		boolean wrongAlertFormat = false;
		try {
			// The regular expression is built at runtime by HexCipher.decrypt from the string form
			// of ActivitySplash's package and the aes_l resource, and an exception from it counts
			// as a wrong format.
			Pattern pattern = Pattern.compile(HexCipher.decrypt(ActivitySplash.class.getPackage().toString(), activity.getString(R.string.aes_l)));
			Matcher matcher = pattern.matcher(uri.toString());
			// The whole URI must match, and the pattern must have exactly one capturing group,
			// which then becomes messageId.
			if (!matcher.matches() || matcher.groupCount() != 1) {
				wrongAlertFormat = true;
			} else {
				messageId = matcher.group(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			wrongAlertFormat = true;
		}
		if (wrongAlertFormat) {
			ToastUtils.showToast(null, activity.getApplicationContext(),
					R.string.erreur_format_non_valide, Toast.LENGTH_SHORT);
			activity.finish();
		}
	}

	/**
	 * Uses the pattern built from the aes_k resource; any exception while building or matching it
	 * yields false, so the caller rejects the URI.
	 */
	private boolean isValidAlertUrl(Activity activity, String uriString) {
		boolean isValidUrl = false;
		try {
			Pattern pattern = Pattern.compile(HexCipher.decrypt(ActivitySplash.class.getPackage().toString(), activity.getString(R.string.aes_k)));
			Matcher matcher = pattern.matcher(uriString);
			isValidUrl = matcher.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValidUrl;
	}

	/**
	 * A null response or one with an error shows an error dialog; because showDialog sets
	 * dialogShown, dismissing that dialog finishes the activity.
	 */
	private void showSendResult(UndesirableAlertResponse response) {
		if (response == null || response.hasError()) {
			showMessageDialog(getString(R.string.erreur), response == null
					? getString(R.string.erreur_inconnue) : response.getErrorMessage(),
					true);
		} else {
			// The confirmation text reflects what was sent. With a reason and pseudoAdded it is
			// the sent message, a blank line, then the pseudo message; with only pseudoAdded it is
			// just the pseudo message.
			StringBuilder builder = new StringBuilder();
			if (!TextUtils.isEmpty(reason)) {
				builder.append(getString(R.string.votre_alerte_a_ete_envoyee));
			}
			if (!TextUtils.isEmpty(reason) && pseudoAdded) {
				builder.append("\n\n");
			}
			if (pseudoAdded) {
				builder.append(getString(
						R.string.pseudo_a_ete_ajoute_a_votre_liste_des_indesirables,
						alertInfo.getExpediteur().getPseudo()));
			}
			showConfirmation(builder.toString());
		}
	}

	/**
	 * On error the result is not kept, so alertInfo stays null and the dialog ends the activity
	 * once it is dismissed.
	 */
	private void onAlertLoaded(UndesirableAlertInfo loadResult) {
		if (loadResult.hasError()) {
			showDialog(null, loadResult.getErrorMessage(), true);
		} else {
			alertInfo = loadResult;
			updateElements(alertInfo);
		}
	}

	/**
	 * The admin row is shown for every loaded alert, while the pseudo row appears only when the
	 * alert has a sender to block.
	 */
	private void updateElements(UndesirableAlertInfo info) {
		adminElement.setVisibility(View.VISIBLE);
		if (info.getExpediteur() == null) {
			pseudoElement.setVisibility(View.GONE);
		} else {
			pseudoElement.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the load for messageId and registers it in pendingRequests so the parent delivers its
	 * result; the overlay covers the screen until then.
	 */
	private void loadAlertInfo() {

		String userId = SessionUtils.getUserId(getActivity()
				.getApplicationContext());
		MessageRequest request = new MessageRequest(userId, messageId);
		alertRequest = dataManager.sendUndesirableAlertInfoRequest(request, false);
		pendingRequests.add(alertRequest);
		alertActivity.showOverlay(R.color.profil_background);

	}

	/**
	 * Results are matched to the stored request by id, and the field is nulled before handling so
	 * a later onStartLoad does not re-register a finished request.
	 */
	@Override
	protected void onRequestCompleted(CommandResult result) {
		if (alertRequest != null
				&& alertRequest.getId() == result.getResult()
						.getId()) {
			alertRequest = null;
			onAlertLoaded((UndesirableAlertInfo) result.getData());
		} else if (sendRequest != null
				&& sendRequest.getId() == result.getResult()
						.getId()) {
			sendRequest = null;
			showSendResult((UndesirableAlertResponse) result.getData());
		}
	}

	@Override
	protected void onRequestError(PendingRequest request) {
		showErrorMessage(request.getMessage());
	}

	/**
	 * An in-flight load is re-registered rather than started again. Without one, the details are
	 * either loaded or the rows and button are rebuilt from the restored reason and pseudoAdded.
	 */
	@Override
	protected void onStartLoad(boolean firstLoad) {
		if (alertRequest != null) {
			pendingRequests.add(alertRequest);
			alertActivity.showOverlay(R.color.profil_background);
		} else {
			if (alertInfo == null) {
				loadAlertInfo();
			} else {
				updateElements(alertInfo);
				if (reason != null) {
					showAdminReason(reason);
				}
				if (pseudoAdded) {
					showPseudo();
				}
				updateValidateButton();
			}
		}
	}

	/**
	 * Only alertRequest is cleared here, so a finished load is not re-added by onStartLoad;
	 * sendRequest is left to onRequestCompleted.
	 */
	@Override
	protected void onRequestFinished(PendingRequest request) {
		if (alertRequest != null
				&& alertRequest.getId() == request.getId()) {
			alertRequest = null;
		}
		super.onRequestFinished(request);
	}

	/**
	 * Sends the alert and/or the undesirable user to the web server
	 */
	private void sendReport() {

		// The reporting user's pseudo and id come from the session; the alert and blocked-user
		// parts are added only for the choices the user made.
		String pseudo = SessionUtils.getPseudo(getActivity()
				.getApplicationContext());
		String userId = SessionUtils.getUserId(getActivity()
				.getApplicationContext());

		ReportUserRequest request = new ReportUserRequest(userId, pseudo);
		// The alert part needs a non-empty reason and loaded details, because it uses the
		// discussion and message ids from alertInfo.
		if (!TextUtils.isEmpty(reason) && alertInfo != null) {
			request.setAlert(alertActivity.getApplicationContext(), reason,
					alertInfo.getIdDiscussion(), alertInfo.getIdMessage());
		}

		// The blocked-user part takes the sender's id and pseudo, which the pseudo row only allows
		// once alertInfo has a sender.
		if (pseudoAdded && alertInfo != null) {
			request.setBlockedUser(alertActivity.getApplicationContext(), alertInfo
					.getExpediteur().getId(), alertInfo.getExpediteur()
					.getPseudo());
		}
		sendRequest = dataManager.sendUndesirableAlertRequest(request, false);
		pendingRequests.add(sendRequest);
		// A translucent overlay, unlike the opaque one used while loading, covers the form until
		// the send result arrives.
		alertActivity.showOverlay(R.color.greytransparent);

	}

	@Override
	public void onAttach(Activity activity) {
		// The activity is cast to ActivityAvertirIndesirable, so this fragment works only inside
		// that activity; the reference is cleared in onDetach.
		alertActivity = (ActivityAvertirIndesirable) this.getActivity();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.avertir_indesirable, parent, false);
		adminElement = (ElementWithDeleteHelper) v
				.findViewById(R.id.avertir_indesirable_Administrateur);
		adminElement.setListener(this);
		pseudoElement = (ElementWithDeleteHelper) v
				.findViewById(R.id.avertir_indesirable_pseudo);
		pseudoElement.setListener(this);
		validateButton = (Button) v
				.findViewById(R.id.avertir_indesirable_valider);
		validateButton.setOnClickListener(this);
		// The inherited container field points at a view in the activity's layout rather than in
		// this fragment's layout.
		container = (ViewGroup) alertActivity
				.findViewById(R.id.login_RelativeLayout_Envoyer);

		// These keys must match those written in onSaveInstanceState; onStartLoad then uses the
		// restored values to rebuild the rows without reloading.
		if (savedInstanceState != null) {
			messageId = savedInstanceState.getString("idmessage");
			alertInfo = (UndesirableAlertInfo) savedInstanceState
					.getSerializable("data");
			reason = savedInstanceState.getString("motif");
			pseudoAdded = savedInstanceState.getBoolean("indesirable");
			dialogShown = savedInstanceState.getBoolean("dialog");
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		alertActivity = null;
		super.onDetach();
	}

	/**
	 * Stores the loaded details and the user's choices so that onCreateView can restore them under
	 * the same keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("idmessage", messageId);
		outState.putSerializable("data", alertInfo);
		outState.putString("motif", reason);
		outState.putBoolean("indesirable", pseudoAdded);
		outState.putBoolean("dialog", dialogShown);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Updates an undesirable alert report fragment with selected reason.
	 */
	public void showAdminReason(String selectedReason) {
		// The reason text is used both as the row's label and as the data object passed back to
		// onElementDeleted.
		int color = getResources().getColor(R.color.avertir_blue);
		adminElement.setContent(selectedReason, color, selectedReason);
	}

	/**
	 * Updates an undesirable alert report fragment with the sender's pseudo.
	 */
	public void showPseudo() {
		int color = getResources().getColor(R.color.avertir_blue);
		// Needs alertInfo with a non-null sender; its pseudo is used as both the label and the
		// row's data.
		pseudoElement.setContent(alertInfo.getExpediteur().getPseudo(), color,
				alertInfo.getExpediteur().getPseudo());
	}

	@Override
	public void onElementClicked(ElementWithDeleteHelper element) {
		// The admin row opens the reason list in R.id.container under the tag "liste" and on the
		// back stack, so that onStart can reconnect its listener and a selection can pop it.
		if (element == adminElement) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0,
					R.anim.slide_out_to_bottom);
			transaction.add(R.id.container, new ReasonListFragment(this),
					"liste");
			transaction.addToBackStack("liste");
			transaction.commit();
		} else if (element == pseudoElement) {
			// The pseudo row is hidden when there is no sender, so reaching this branch is only
			// logged.
			if (alertInfo.getExpediteur() == null) {
				Log.e(TAG, "onInitialViewClicked should not happen");
			} else {
				pseudoAdded = true;
				showPseudo();
			}
		}
		// The button is refreshed after either tap; a reason chosen later in the list also
		// refreshes it through onReasonSelected.
		updateValidateButton();
	}

	/**
	 * Deleting a row undoes that choice only; the other choice is kept and decides whether the
	 * button stays visible.
	 */
	@Override
	public void onElementDeleted(ElementWithDeleteHelper element, Object data) {
		if (element == adminElement) {
			reason = null;
		} else if (element == pseudoElement) {
			pseudoAdded = false;
		}
		updateValidateButton();
	}

	@Override
	public void onClick(View view) {
		if (view == validateButton) {
			sendReport();
		}
	}

	/**
	 * The button is hidden only when there is nothing to send, that is no pseudo and an empty or
	 * null reason.
	 */
	private void updateValidateButton() {
		if (!pseudoAdded && TextUtils.isEmpty(reason)) {
			validateButton.setVisibility(View.GONE);
		} else {
			validateButton.setVisibility(View.VISIBLE);
		}
	}

	public void showDialog(String title, String message, boolean justOk) {
		// Only show dialog if it is not already shown.
		Fragment dialog = getFragmentManager().findFragmentByTag("dialog");
		// A new dialog is shown unless a ConfirmDialogFragment under "dialog" already has the same
		// title and message, which avoids stacking copies after a recreation.
		if (dialog == null || !(dialog instanceof ConfirmDialogFragment)
				|| !TextUtils.equals(((ConfirmDialogFragment) dialog).getTitle(), title)
				|| !TextUtils.equals(((ConfirmDialogFragment) dialog).getMessage(), message)) {
			ConfirmDialogFragment f = ConfirmDialogFragment.newInstance(title,
					message, justOk, this);
			f.show(getFragmentManager(), "dialog");
			dialogShown = true;
		}
	}

	@Override
	public void onConfirm() {
		// After an error dialog from this fragment, either button ends the reporting activity.
		if (dialogShown) {
			alertActivity.finish();
		} else {
			super.onConfirm();
		}
	}

	@Override
	public void onDecline() {
		if (dialogShown) {
			alertActivity.finish();
		} else {
			super.onDecline();
		}
	}

	@Override
	public void onStart() {
		// After recreation, a restored ReasonListFragment has no listener unless it is set again
		// here, so this runs before super.onStart().
		Fragment frag = getFragmentManager().findFragmentByTag("liste");
		if (frag instanceof ReasonListFragment) {
			((ReasonListFragment) frag).setListener(this);
		}
		super.onStart();
	}

	@Override
	protected void onDataReceived(PendingRequest result) {
		// Do nothing
	}

	@Override
	public void onReasonSelected(String reason) {
		// Stores the choice first, because updateValidateButton reads the reason field to decide
		// visibility.
		this.reason = reason;
		showAdminReason(this.reason);
		updateValidateButton();
	}

}
