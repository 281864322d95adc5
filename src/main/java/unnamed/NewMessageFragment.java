package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevan.R;
import com.prinevan.activity.ActivityNouveauMessage;
import com.prinevan.activity.ActivityWebViewInApp;
import com.prinevan.fragment.FragmentDestinataires;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment charge d'afficher le formulaire pour envoyer un message et d'envoyer celui ci.
 * 
 */
public class NewMessageFragment extends BaseFormFragment implements TextWatcher, View.OnClickListener,
		ValidationRule.FieldProvider {

	private final static String TAG = NewMessageFragment.class.getSimpleName();

	/**
	 * Liste des EditText du formulaire.
	 */
	protected List<EditText> editTexts;

	/**
	 * Request en cours.
	 */
	private PendingRequest pendingRequest;

	private ActivityNouveauMessage activity;

	/**
	 * ImageButton permettant d'afficher les smileys.
	 */
	protected ImageButton smileyButton;

	private FragmentDestinataires recipientsFragment;

	/**
	 * EditText contenant le sujet du nouveau message.
	 */
	private EditText subjectEditText;

	/**
	 * EditText contenant le message du nouveau message.
	 */
	private EditText messageEditText;

	private TextView captchaTitle;
	private View captchaLayout;
	private EditText captchaEditText;
	private ImageView captchaImage;

	/**
	 * Bouton permettant d'ouvrir la page de la charte.
	 */
	private Button chartButton;

	/**
	 * Clef de session correspondant au message en cours.
	 */
	private String sessionKey;

	/**
	 * LinearLayout principal du formulaire.
	 */
	private LinearLayout mainLayout;

	private Button postButton;

	private Toast toast;

	/**
	 * Map avec en clef l'identifiant de l'EditText et en valeur l'instance de la View en question.
	 */
	protected HashMap<Integer, EditText> editTextsById;

	public NewMessageFragment() {
		editTexts = new ArrayList<EditText>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must be an ActivityNouveauMessage, or this cast throws.
		activity = (ActivityNouveauMessage) getActivity();
		appContext = getActivity().getApplicationContext();
		setupListeners();
	}

	@Override
	public void onClick(View v) {
		// Only the charter button is handled here; every other click, including the post button,
		// goes to the superclass. Without a configured charter link nothing happens.
		if (v == chartButton) {
			JvmpConfig config = DataStore.getInstance(appContext).getData();

			if (config == null
					|| TextUtils.isEmpty(config.getLienCharteMp())) {
				return;
			}

			final String url = config.getLienCharteMp();

			Intent intent = new Intent(activity, ActivityWebViewInApp.class);

			intent.putExtra(appContext.getString(R.string.intent_extra_webview_in_app_url), url);
			activity.startActivity(intent);
		}else {
			super.onClick(v);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nouveau_message, container, false);

		// The recipients fragment is looked up in the fragment manager, not in the inflated view.
		recipientsFragment = (FragmentDestinataires) getFragmentManager().findFragmentById(
				R.id.nouveau_message_fragment_destinataires);

		subjectEditText = (EditText) view.findViewById(R.id.nouveau_message_EditText_sujet);
		messageEditText = (EditText) view.findViewById(R.id.nouveau_message_EditText_message);

		captchaTitle = (TextView) view.findViewById(R.id.nouveau_message_captcha_title);
		captchaLayout = view.findViewById(R.id.captcha_linearLayout);
		captchaEditText = (EditText) view.findViewById(R.id.capcha_EditText);
		captchaImage = (ImageView) view.findViewById(R.id.capcha_ImageView);

		mainLayout = (LinearLayout) view.findViewById(
				R.id.nouveau_message_main);
		chartButton = (Button) view.findViewById(R.id.nouveau_message_Button_chartedesforums);
		chartButton.setOnClickListener(this);

		smileyButton = (ImageButton) view.findViewById(R.id.nouveau_message_ImageButton_smiley);
		postButton = (Button) view.findViewById(R.id.nouveau_message_Button_Poster);
		postButton.setOnClickListener(this);

		// stockage des editTexts dans une "map" qui fait le lien entre l'id du editText et son instance pour pouvoir le manipuler de facon generique
		editTextsById = new HashMap<Integer, EditText>();
		editTextsById.put(subjectEditText.getId(), subjectEditText);
		editTextsById.put(messageEditText.getId(), messageEditText);
		// The captcha field is in the map, so it can be validated and unfocused, but it is not
		// added to editTexts and not passed to watchEditText.
		editTextsById.put(captchaEditText.getId(), captchaEditText);

		// stockage des editTexts
		editTexts.add(subjectEditText);
		editTexts.add(messageEditText);

		// Listeners des editTexts
		subjectEditText.addTextChangedListener(this);
		messageEditText.addTextChangedListener(this);
		captchaEditText.addTextChangedListener(this);

		watchEditText(subjectEditText);
		watchEditText(messageEditText);

		// Restauration de la request en cours
		if (savedInstanceState != null) {
			// Must use the same key as onSaveInstanceState.
			pendingRequest = savedInstanceState.getParcelable("dsnewmessage");
		}

		super.initViews(view, savedInstanceState);
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Sauvegarde de la request en cours.
		outState.putParcelable("dsnewmessage", pendingRequest);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected boolean shouldShowToolbar() {
		return true;
	}

	/**
	 * <p>
	 * Validete le formulaire.
	 * </p>
	 * <p>
	 * L'objet {@link NewMessageRequest} qui va permettre l'envoi du message au serveur sera envoyé
	 * au {@link RequestManager} si le formulaire passe toutes les régles de validation.
	 * </p>
	 * 
	 * @see RequestManager
	 * @see NewMessageRequest
	 * @see FormValidator
	 */
	@Override
	protected void onPostClicked() {
		// On enleve le focus aux EditTexts si un est en edition.
		for (EditText editText : editTextsById.values()) {
			EditTextUtils.clearFocus(appContext, editText);
		}

		ArrayList<User> destinataires = recipientsFragment.getRecipients();
		// A null or empty recipient list shows an error and sends nothing, without running the
		// form rules.
		if (destinataires != null && destinataires.size() > 0) {
			String errorMessage = validateForm();
			// An empty error message means every rule passed.
			if (TextUtils.isEmpty(errorMessage)) {
				String pseudo = SessionUtils.getPseudo(appContext);
				String userId = SessionUtils.getUserId(appContext);
				String[] dest = new String[destinataires.size()];
				for (int i = 0; i < destinataires.size(); i++) {
					dest[i] = destinataires.get(i).getPseudo();
				}
				String sujet = subjectEditText.getText().toString();
				String message = messageEditText.getText().toString();
				// The captcha stays null when none is needed, and sendMessage relies on that to
				// know whether to send it.
				String captcha = null;
				if (isCaptchaNeeded()) {
					captcha = captchaEditText.getText().toString();
				}
				sendMessage(pseudo, userId, dest, sujet, message, captcha);

				hideSmileys();
			} else {
				showErrorMessage(errorMessage);
			}
		} else {
			showErrorMessage(getString(R.string.veuillez_ajouter_des_destinataires));
		}
	}

	@Override
	protected View getCaptchaLayout() {
		return captchaLayout;
	}

	@Override
	protected View getCaptchaInfo() {
		return captchaTitle;
	}

	@Override
	protected EditText getCaptchaInput() {
		return captchaEditText;
	}

	@Override
	protected ImageView getCaptchaImage() {
		return captchaImage;
	}

	@Override
	protected EditText getMessageInput() {
		return messageEditText;
	}

	@Override
	protected LinearLayout getSmileysParent() {
		return mainLayout;
	}

	@Override
	protected ImageButton getSmileysButton() {
		return smileyButton;
	}

	/**
	 * Valide les champs du formulaire et retourne le message d'erreur, vide si le formulaire est
	 * valide.
	 * 
	 * @see FormValidator
	 */
	public String validateForm() {
		FormValidator validator = new FormValidator("");
		validator.setSeparator(". ");
		// Every rule is evaluated so that all failing fields can be reported together, joined with
		// ". ".
		validator.setReportAll(true);
		if (isCaptchaNeeded()) {
			validator.addRule(new CaptchaRule(captchaEditText.getId(), 4,
					getString(R.string.le_captcha_n_est_pas_valide), this));
		}
		// The subject must be 2 to 40 characters, contain at least one ASCII letter, and contain
		// none of '<', '&' or the other listed characters.
		validator.addRule(new PatternRule(subjectEditText.getId(), "(?=[^<&\u201a\u00c4\u221e]*)(?=[^<&\u201a\u00c4\u221e]*[a-zA-Z])[^<&\u201a\u00c4\u221e]{2,40}",
				getString(R.string.le_sujet_n_est_pas_valide), this));
		// The message must be between 2 and 15999 characters long.
		validator.addRule(new LengthRule(messageEditText.getId(), 2, 15999,
				getString(R.string.le_message_n_est_pas_valide), this));

		return validator.validate();
	}

	@Override
	public String getFieldText(int componentId) {
		// componentId must be one of the ids registered in editTextsById; any other id gives null
		// from the map and throws here.
		return editTextsById.get(componentId).getText().toString();
	}

	@Override
	protected void onRequestCompleted(CommandResult response) {
		// Only the response to the request this fragment is tracking is handled; any other
		// completed command is ignored. The field is cleared first so the same request is not
		// handled twice.
		if (pendingRequest != null && pendingRequest.getId() == response.getResult().getId()) {
			pendingRequest = null;
			handleSubmitResult((NewMessageResponse) response.getData());
		}
	}

	@Override
	protected void onDataReceived(PendingRequest request) {
		
	}

	/**
	 * Traite le resultat de l'envoi d'un message.
	 */
	private void handleSubmitResult(NewMessageResponse result) {
		if (result.hasError()) {
			handleResponseUrl(result.getError());
			showMessageDialog("", result.getErrorMessage(), true);
			// The form parameters returned with the error become the session key sent with the
			// next NewMessageRequest, so a retry carries them.
			sessionKey = result.getError().getParamsForm();
			updatePostEnabled();
		} else {
			setCaptchaVisible(false);
			String url = result.getLienDiscussion();

			Intent discussionIntent = new Intent("com.quabezo.action.VIEW", Uri.parse(url));

			try {
				startActivity(discussionIntent);
			} catch (ActivityNotFoundException anfe) {
				ToastUtils.show(toast, appContext,
						R.string.aucune_application_pour_gerer_ce_lien, Toast.LENGTH_LONG);
			}
			// The activity closes after a successful send even when no application can open the
			// discussion link.
			activity.finish();
		}
	}
	
	@Override
	protected void onRequestFinished(PendingRequest request)
	{
		// Clearing the tracked request here keeps a finished request from being saved and restored
		// on the next recreation.
		if (pendingRequest != null && pendingRequest.getId() == request.getId()) {
			pendingRequest = null;
		}
		super.onRequestFinished(request);
	}

	/**
	 * Envoi le message.
	 * 
	 * @param pseudo
	 *            Pseudo utilisateur
	 * @param userId
	 *            ID unique utilisateur
	 * @param destinataires
	 *            Pseudos des destinataires du MP
	 * @param sujet
	 *            Sujet du MP
	 * @param messageText
	 *            Message du MP
	 * @param captcha
	 *            null si aucun captcha n'est demande. Permet de savoir si la requête doit être
	 *            générée que pour un MP ou pour un MP + captcha.
	 */
	private void sendMessage(String pseudo, String userId, String[] destinataires, String sujet,
			String messageText, String captcha) {

		NewMessageRequest request = new NewMessageRequest(appContext, userId, pseudo,
				destinataires, sujet, messageText, captcha, sessionKey);
		// The returned request is kept so that its result and its finish can be matched by id.
		pendingRequest = dataManager.sendNewMessageRequest(request, false);

		pendingRequests.add(pendingRequest);
		activity.showOverlay(R.color.greytransparent);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every text change in the subject, message or captcha recomputes whether posting is
		// allowed.
		updatePostEnabled();
	}

	@Override
	public void onPositionChanged(int pos) {
	}

	@Override
	public void onPageChanged(int position) {
	}

	@Override
	protected void onStartLoad(boolean firstLoad) {
		super.onStartLoad(firstLoad);

		if (firstLoad) {
			refreshCaptcha();
			// A request restored from the saved state is registered again and the overlay is shown
			// again, so its completion is still handled after recreation.
			if (pendingRequest != null) {
				pendingRequests.add(pendingRequest);
				activity.showOverlay(R.color.greytransparent);
			}
			// On first load the post button is enabled only if the restored field contents are
			// already valid.
			if (TextUtils.isEmpty(validateForm())) {
				setPostEnabled(true);
			} else {
				setPostEnabled(false);
			}
		}
	}

	@Override
	protected void setPostEnabled(boolean enabled) {
		postButton.setEnabled(enabled);

		int alpha = 255;
		if (!enabled) {
			// A disabled button is drawn at 75 out of 255 opacity.
			alpha = 75;
		}
		postButton.getBackground().setAlpha(alpha);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
