/*
 * Lets the user request a lost password by entering a pseudo or an email address. Typing updates
 * the visibility of the activity's send container. The send button or the done action validates
 * the field, sends the request through dataManager and records it in pendingRequests, so
 * RequestFragment.update routes the result to onRequestCompleted. The pending request and the last
 * response are saved in the instance state and restored in onCreateView, and onStartLoad
 * re-registers a restored request and redraws its overlay.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prinevan.R;
import com.prinevan.activity.ActivityMotDePasseOublie;

import java.util.ArrayList;

public class RecoverPasswordFragment extends ContainerFragment implements TextWatcher, View.OnClickListener, DoneListener, SmileyPicker.OnSmileyListener
{
    private static final String TAG = RecoverPasswordFragment.class.getSimpleName();

    /**
     * Receives this fragment as its DoneListener and is attached to the pseudo field's editor
     * actions.
     */
    protected EditorDoneListener editorActionListener = new EditorDoneListener(this);

    private Button cancelButton;

    private Button sendButton;

    private EditText pseudoInput;

    /**
     * Request sent and not yet answered. It is cleared when its result arrives and kept across
     * recreation under the key ds.
     */
    private PendingRequest pendingRequest;

    private LostPasswordResponse response;
    private ArrayList<EditText> inputs;
    private ActivityMotDePasseOublie activity;

    private void showResult(LostPasswordResponse response, boolean orientationChange)
    {
        if (response.isOk())
        {
            showConfirmation(getString(R.string.mot_de_passe_envoye));
        }
        else if (response.hasError())
        {
            // The orientationChange flag only suppresses the error dialog; a success confirmation
            // is shown either way.
            if (!orientationChange)
                showMessageDialog(getString(R.string.erreur), response.getErrorMessage(), true);
        }
    }

    private void sendLostPasswordRequest()
    {
        hideKeyboard(inputs);

        // Null means the field passed. Any text is shown in an error dialog and nothing is sent.
        String errors = getValidationErrors();
        if (errors != null)
            showMessageDialog(getString(R.string.erreur), errors, true);
        else
        {
            String pseudo = pseudoInput.getText().toString();
            // Empty text that gets past validation is treated as a caller error and throws instead
            // of being sent.
            if (TextUtils.isEmpty(pseudo))
                throw new IllegalStateException("Should not be called when text empty");
            ForgotPasswordParams params = new ForgotPasswordParams(pseudo);
            pendingRequest = dataManager.sendLostPasswordRequest(params, false);
            // Adding the request to pendingRequests lets RequestFragment.update accept its answer;
            // update ignores the result of an untracked request.
            pendingRequests.add(pendingRequest);
            activity.showOverlay(R.color.greytransparent);
        }
    }

    @Override
    public String getPseudoText(int fieldId)
    {
        return pseudoInput.getText().toString();
    }

    protected void submit()
    {
        sendLostPasswordRequest();
    }

    @Override
    protected void onDataReceived(PendingRequest request)
    {

    }

    @Override
    public void onRequestCompleted(CommandResult result)
    {
        // Matches by id, so results of other requests that reach this fragment are skipped.
        if (pendingRequest != null && pendingRequest.getId() == result.getResult().getId())
        {
            pendingRequest = null;
            response =(LostPasswordResponse)result.getData();
            showResult(response, false);
        }
    }

    public void updateSendVisibility(ArrayList<EditText> inputs)
    {
        // When EditTextUtils.hasEmptyText reports true, the send container is hidden (GONE);
        // otherwise it is shown.
        boolean valid = EditTextUtils.hasEmptyText(inputs);

        if (container != null)
            container.setVisibility(valid ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStartLoad(boolean firstLoad)
    {
        // A request restored from saved state is tracked again and the overlay is redrawn, so its
        // answer is still received after recreation.
        if (pendingRequest != null)
        {
            pendingRequests.add(pendingRequest);
            activity.showOverlay(R.color.greytransparent);
        }
    }

    /**
     * ========================================================================= LISTENERS ========================================================================
     */

    @Override
    public void afterTextChanged(Editable s)
    {
        updateSendVisibility(inputs);
    }

    @Override
    public void onActionDone(int actionId)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onDone()
    {
        sendLostPasswordRequest();
    }

    @Override
    public void onActionCancelled(int requestCode)
    {

    }

    public String getValidationErrors()
    {
        // Makes two independent checks of the same field, each stopping at its first failure. The
        // first tests it as a pseudo of 3 to 15 letters, digits, underscores, hyphens or square
        // brackets; the second tests it as an email address.
        FormValidator validator = new FormValidator("");
        validator.setSeparator(". ");
        validator.setStopOnFirstError(true);

        validator.addRule(new LengthRule(pseudoInput.getId(), 3, 15, getString(R.string.le_pseudo_n_est_pas_valide), this));
        validator.addRule(new PatternRule(pseudoInput.getId(), "[a-zA-Z_0-9\\-\\[\\]]*", getString(R.string.le_pseudo_n_est_pas_valide), this));
        String results = validator.validate();
        /**
         *  Email validation of the same field.
         */
        FormValidator validatorMail = new FormValidator("");
        validatorMail.setSeparator(". ");
        validatorMail.setStopOnFirstError(true);

        validatorMail.addRule(new EmailRule(pseudoInput.getId(), getString(R.string.le_pseudo_n_est_pas_valide),this));
        String resultsEmail = validatorMail.validate();

        // An error is reported only when both checks fail. For example, 'ab' fails the length
        // rule, and if it also fails the email rule the combined pseudo-or-email message is
        // returned. A value that passes either check yields null.
        if (!TextUtils.isEmpty(results) && !TextUtils.isEmpty(resultsEmail))
            results = getString(R.string.le_champs_pseudo_ou_email_est_invalide);
        else
            results = null;
        return results;
    }

    @Override
    public void onAttach(Activity a)
    {
        super.onAttach(a);
        this.activity = ((ActivityMotDePasseOublie) a);
    }

    @Override
    public void onClick(View view)
    {
        if (view == cancelButton)
            activity.finish();
        else if (view == sendButton)
            submit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.recup_mot_de_passe, container, false);
        // The send container and the send button live in the activity's layout, not in this
        // fragment's view, so they are looked up through the activity set in onAttach.
        this.container = (ViewGroup)activity.findViewById(R.id.login_RelativeLayout_Envoyer);

        /*
         *  Pseudo or email address input
         */
        pseudoInput = (EditText) v.findViewById(R.id.recup_mot_de_passe_EditText);
        pseudoInput.setOnEditorActionListener(editorActionListener);
        pseudoInput.addTextChangedListener(this);

        /*
         *  Cancel button
         */
        cancelButton = (Button) v.findViewById(R.id.recup_mot_de_passe_Button_annuler);
        cancelButton.setOnClickListener(this);

        /*
         *  Send button
         */
        sendButton = (Button) activity.findViewById(R.id.login_Button_Envoyer);
        sendButton.setOnClickListener(this);

        inputs = new ArrayList<>();
        inputs.add(pseudoInput);

        // Restores what onSaveInstanceState stored; onStartLoad then tracks the request again.
        if (savedInstanceState != null)
        {
            response = (LostPasswordResponse) savedInstanceState.getSerializable("data");
            pendingRequest = savedInstanceState.getParcelable("ds");
        }
        return v;
    }

    @Override
    public void onDetach()
    {
        this.activity = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("data", response);
        outState.putParcelable("ds", pendingRequest);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    protected void hideProgressDialog()
    {
        activity.hideProgress();
        super.hideProgressDialog();
    }

}
