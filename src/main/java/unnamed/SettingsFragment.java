package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prinevan.R;
import com.prinevan.activity.ActivityDashboard;
import com.prinevan.activity.ActivityMotDePasseOublie;
import com.prinevan.activity.ActivitySettings;
import com.prinevan.c2dm.C2DMIntentServiceReceiver;

import java.util.ArrayList;

/**
 * Écran des réglages : connexion au service (formulaire LoginFormView), déconnexion, lien vers
 * le mot de passe oublié, et les informations sur l'application.
 */
public class SettingsFragment extends RequestFragment implements LoginFormListener, ResultCallback, View.OnClickListener {

    /**
     * Settings screen: log in, log out after confirmation, and open the forgotten-password screen.
     */
    private LoginFormView loginForm;
    private PendingRequest loginRequest;
    private ServerError lastError;
    private Button sendButton;
    private boolean connected;
    private boolean logoutPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.settings, container, false);
        loginForm = new LoginFormView(getActivity(), inflater, layout, this);
        loginForm.restoreState(savedInstanceState);
        layout.findViewById(R.id.login_btn_mot_de_passe_oublie).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The send button belongs to the activity layout, so it can only be looked up once the
        // activity is created.
        sendButton = (Button) getActivity().findViewById(R.id.login_Button_Envoyer);
        sendButton.setOnClickListener(this);
        // Reapplies the button label, because setConnected may have run before the button existed.
        setConnected(connected);
        // Added only on first creation; after recreation the fragment manager restores
        // InfoFragment, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.settings_info_container, new InfoFragment()).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        loginForm.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Any other click is the send button, which logs in or asks to log out.
        if (v.getId() == R.id.login_btn_mot_de_passe_oublie) {
            startActivity(new Intent(getActivity(), ActivityMotDePasseOublie.class));
        } else {
            onLoginClicked();
        }
    }

    private void login() {
        // A form with validation errors is never sent; the errors are shown instead.
        String errors = loginForm.getValidationErrors();
        if (errors != null) {
            showMessageDialog(getString(R.string.erreur), errors, true);
            return;
        }
        LoginRequest request = new LoginRequest(getActivity(), loginForm.getPseudo(), loginForm.getPassword(),
                loginForm.getCaptchaText(),
                C2dmPreferences.getStoredRegistration(getActivity(), C2DMIntentServiceReceiver.SENDER_ID), true);
        // Kept in loginRequest so onRequestCompleted can tell the login result from other
        // requests.
        loginRequest = dataManager.sendLoginRequest(request, false);
        pendingRequests.add(loginRequest);
        getActivity().showDialog(1000);
    }

    private void logout() {
        // Logout only clears the stored session and resets the form; no request is sent.
        getActivity().showDialog(1001);
        SessionUtils.clearStoredSession(getActivity());
        loginForm.disconnect();
        ((ActivitySettings) getActivity()).dismissProgressDialogs();
    }

    @Override
    protected void onStartLoad(boolean firstLoad) {
    }

    @Override
    protected void onDataReceived(PendingRequest request) {
    }

    @Override
    protected void onRequestCompleted(CommandResult result) {
        // Results of other requests go to the base class.
        if (loginRequest == null || loginRequest.getId() != result.getResult().getId()) {
            super.onRequestCompleted(result);
            return;
        }
        // Cleared first, so a repeated result for the same request goes to the base class.
        loginRequest = null;
        ((ActivitySettings) getActivity()).dismissProgressDialogs();
        ConnectionResponse response = (ConnectionResponse) result.getData();
        if (response.hasError()) {
            // Kept so isForceDeco reflects the latest login error until a successful login clears
            // it.
            lastError = response.getError();
            loginForm.handleError(lastError);
            showMessageDialog(getString(R.string.erreur), response.getErrorMessage(), true);
        } else {
            lastError = null;
            // PostResultHandler handles the successful response and then calls onResult on this
            // fragment.
            new PostResultHandler(getActivity().getApplicationContext(), null, this).execute(response);
        }
    }

    @Override
    protected void onRequestFinished(PendingRequest request) {
        super.onRequestFinished(request);
        ((ActivitySettings) getActivity()).dismissProgressDialogs();
    }

    /**
     * La session est enregistrée : ouverture du tableau de bord.
     */
    @Override
    public void onResult(boolean success, Bundle params) {
        // The handler can finish after the fragment has left its activity.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ActivityDashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onConfirm() {
        // The flag tells the logout confirmation apart from other confirm dialogs, which the base
        // class handles.
        if (logoutPending) {
            logoutPending = false;
            logout();
        } else {
            super.onConfirm();
        }
    }

    @Override
    public void onDecline() {
        logoutPending = false;
        super.onDecline();
    }

    // LoginFormListener

    @Override
    public void setConnected(boolean value) {
        connected = value;
        // Before onActivityCreated the button is missing; the state is kept in connected and
        // applied there.
        if (sendButton != null) {
            sendButton.setText(value ? R.string.se_deconnecter : R.string.se_connecter);
        }
    }

    @Override
    public void openUrl(String url) {
        loginForm.showCaptcha(url);
    }

    @Override
    public void onSubmit() {
        login();
    }

    @Override
    public void onNoRedirect() {
        loginForm.removeCaptcha();
    }

    @Override
    public String getSiteUrl() {
        return getString(R.string.ws_base);
    }

    @Override
    public void onFieldsChanged(ArrayList<EditText> fields) {
    }

    @Override
    public boolean isForceDeco() {
        return lastError != null && lastError.isForceDeco();
    }

    @Override
    public int getContainerId() {
        return R.id.login_LinearLayout_fields;
    }

    @Override
    public void onLoginClicked() {
        // When connected, the button only asks for confirmation; onConfirm performs the logout.
        if (connected) {
            logoutPending = true;
            ConfirmDialogFragment.newInstance(null, getString(R.string.voulez_vous_vous_deconnecter), false, this)
                    .show(getFragmentManager(), "dialog");
        } else {
            login();
        }
    }

    /**
     * Pseudo de la session enregistrée.
     */
    @Override
    public String getPseudo() {
        return SessionUtils.getPseudo(getActivity());
    }

    /**
     * Jeton de la session enregistrée : sans lui, la session n'est plus valable.
     */
    @Override
    public String getPassword() {
        return SessionUtils.getSessionToken(getActivity());
    }
}
