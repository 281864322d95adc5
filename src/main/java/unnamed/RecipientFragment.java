/*
 * Checks an incoming URI, takes a discussion id from it and submits the chosen recipients' pseudos
 * as an add-recipient request. The request and the submitted list survive state saves, so a result
 * that arrives after recreation can still be matched by id. When the request completes, rejected
 * pseudos are removed from the list and any remaining accepted ones are returned to the caller as
 * the activity result. The host activity then finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevan.R;
import com.prinevan.activity.ActivityAjouterDestinataire;
import com.prinevan.activity.ActivitySplash;
import com.prinevan.fragment.FragmentDestinataires;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also listens for recipient count changes so that the validate button shows only when at least
 * one recipient is chosen.
 */
public class RecipientFragment extends RequestFragment implements View.OnClickListener, FragmentDestinataires.OnCountChangedListener
{
	private static final String tagName = RecipientFragment.class.getSimpleName();
	private FragmentDestinataires recipientsFragment;
	private Button validateButton;
	private ActivityAjouterDestinataire hostActivity;
	private TextView titleView;
	/**
	 * Set only by extractIdFromUri, so it stays null when the no-arg constructor is used.
	 */
	private String discussionId;
	/**
	 * The add-recipient request awaiting its result, or null when there is none.
	 */
	private PendingRequest pendingRequest;
	/**
	 * The submitted recipients, pruned of rejected pseudos before being returned as the "data"
	 * extra.
	 */
	private ArrayList<User> recipients;
	
	public RecipientFragment()
	{
	}
	
	/**
	 * Controlleur de l'activité d'ajout des destinataires.
	 * @param activity
	 * @param data
	 */
	public RecipientFragment(Activity activity, Uri data)
	{
		// An empty URI or one that fails the pattern shows the format-error toast and finishes the
		// activity; extraction runs only on a fully matching URI.
		if (TextUtils.isEmpty(data.toString()) || !isValidUri(activity, data.toString()))
		{
			ToastUtils.showToast(null, activity.getApplicationContext(), R.string.erreur_format_non_valide, Toast.LENGTH_SHORT);
			activity.finish();
		}
		else
			extractIdFromUri(activity, data);
	}
	
	/**
	 * Extract ID.
	 * @param activity
	 * @param data
	 */
	private void extractIdFromUri(Activity activity, Uri data)
	{
		boolean result = true;

		try
		{
			// The pattern text comes from HexCipher.decrypt on the package description and a
			// string resource. Its single capturing group becomes the discussion id.
			Pattern pattern = Pattern.compile(HexCipher.decrypt(ActivitySplash.class.getPackage().toString(), activity.getString(R.string.aes_j)));
			Matcher matcher = pattern.matcher(data.toString());
			// A pattern with any group count other than one is treated as a non-match rather than
			// reading group 1.
			if (matcher.matches() && matcher.groupCount() == 1)
				discussionId = matcher.group(1);
			else
				result = false;
		}
		catch (Exception e)
		{
			// Any failure, whether in decryption or in compiling the pattern, counts as an invalid
			// URI.
			e.printStackTrace();
			result = false;
		}

		if (!result)
		{
			ToastUtils.showToast(null, activity.getApplicationContext(), R.string.erreur_format_non_valide, Toast.LENGTH_SHORT);
			activity.finish();
		}
	}
	
	/**
	 * Lance la demande d'ajout de destinataires.
	 * @param recipients
	 */
	private void submitRecipients(ArrayList<User> recipients)
	{
		Context context = getActivity().getApplicationContext();
		final String userId = SessionUtils.getUserId(context);
		// Pseudos are kept in list order, with one array entry per recipient.
		User[] array = recipients.toArray(new User[recipients.size()]);
		final String[] pseudos = new String[array.length];
		
		for (int i = 0 ; i < array.length ; i++)
			pseudos[i] = array[i].getPseudo();
		
		// Kept so that handleResponse can prune it and onSaveInstanceState can save it.
		this.recipients = recipients;
		DiscussionMembersRequest request = new DiscussionMembersRequest(userId, discussionId, pseudos);
		pendingRequest = dataManager.sendAddRecipientRequest(request, true);
		pendingRequests.add(pendingRequest);
		
		hostActivity.showOverlay(R.color.greytransparent);
	}
	
	/**
	 * Gère la réponse d'ajout des destinataires.
	 * @param response
	 */
	private void handleResponse(AddRecipientResponse response)
	{
		if (!response.hasError())
		{
			if (response.getUserErreur() != null && response.getUserErreur().getPseudos() != null && response.getUserErreur().getPseudos().size() > 0)
			{
				// For each rejected pseudo, the first user with that pseudo is removed. The break
				// is needed because continuing a for-each loop over a list that was just modified
				// throws ConcurrentModificationException. For example, recipients [a,b,c] with
				// error pseudos [b] become [a,c].
				for (String error : response.getUserErreur().getPseudos())
				{
					for (User user : this.recipients)
					{
						if (error.equals(user.getPseudo()))
						{
							recipients.remove(user);
							break;
						}
					}
				}
			}

			// RESULT_OK with the remaining list is set only when the server accepted at least one
			// pseudo. Otherwise the host finishes with no result set here.
			if (response.getUserOk() != null && response.getUserOk().getPseudos() != null && response.getUserOk().getPseudos().size() > 0)
			{
				Intent intent = new Intent();
				intent.putExtra("data", this.recipients);
				getActivity().setResult(Activity.RESULT_OK, intent);
			}

			hostActivity.finish();
		}
		else
			showErrorMessage(response.getErrorMessage());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The host must be an ActivityAjouterDestinataire, or this cast throws.
		hostActivity = (ActivityAjouterDestinataire) getActivity();
	}

	/**
	 * Click sur le bouton de validation.
	 */
	@Override
	public void onClick(View v)
	{
		if (validateButton == v)
			submitRecipients(recipientsFragment.getRecipients());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Initialisation des vues.
		View view = inflater.inflate(R.layout.ajouter_destinataire, container, false);
		recipientsFragment = (FragmentDestinataires) getFragmentManager().findFragmentById(R.id.ajouter_destinataires_fragment_destinataires);
		recipientsFragment.setCountListener(this);

		validateButton = (Button) view.findViewById(R.id.ajouter_destinataires_valider);
		validateButton.setOnClickListener(this);
		
		titleView = (TextView) view.findViewById(R.id.ajouter_destinataires_TextView_title);
		Activity activity = getActivity();
		titleView.setText(activity.getIntent().getStringExtra(getString(R.string.intent_extra_activity_title)));

		// Restauration des derniers événements.
		if(savedInstanceState != null)
		{
			// Restores the in-flight request and the list, so that a completion after recreation
			// is still matched and pruned.
			pendingRequest = savedInstanceState.getParcelable("ds");
			recipients = (ArrayList<User>) savedInstanceState.getSerializable("data");
		}
		
		return view;
	}
	
	/**
	 * La liste de pseudos a changé.
	 */
	@Override
	public void onCountChanged(int newCount)
	{
		if (newCount == 0)
			validateButton.setVisibility(View.GONE);
		else
			validateButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDataReceived(PendingRequest request)
	{
	}
	
	@Override
	protected void onRequestCompleted(CommandResult result)
	{
		// Results of other requests are ignored. Clearing the field before handling the response
		// means a repeated completion is not handled twice.
		if (pendingRequest != null && pendingRequest.getId() == result.getResult().getId())
		{
			pendingRequest = null;
			handleResponse((AddRecipientResponse) result.getData());
		}
	}
	
	/**
	 * Sauvegarde de l'état actuel si besoin.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putParcelable("ds", pendingRequest);
		savedInstanceState.putSerializable("data", recipients);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStartLoad(boolean firstLoad)
	{
		if (firstLoad)
		{
			// After a restore, the saved request is tracked again and the overlay is reshown, but
			// only on the first load.
			if (pendingRequest != null)
			{
				pendingRequests.add(pendingRequest);

				hostActivity.showOverlay(R.color.greytransparent);
			}
		}
	}
	
	/**
	 * Vérifie la validitée de l'url.
	 * @param activity
	 * @param uri
	 * @return
	 */
	private boolean isValidUri(Activity activity, String uri)
	{
		boolean result = false;
		
		try
		{
			Pattern p = Pattern.compile(HexCipher.decrypt(ActivitySplash.class.getPackage().toString(), activity.getString(R.string.aes_i)));
			Matcher matcher = p.matcher(uri);
			result = matcher.matches();
		}
		catch (Exception e)
		{
			// Exceptions are swallowed here, so result stays false and the URI is rejected.
			e.printStackTrace();
		}

		return result;
	}
}
