package unnamed;

import android.content.Intent;

import com.prinevan.activity.ActivityDashboard;
import com.prinevan.activity.ActivitySettings;
import com.prinevan.c2dm.C2DMIntentServiceReceiver;

/**
 * Écran de démarrage : récupère la configuration du service, puis ouvre le tableau de bord
 * si une session est enregistrée, sinon l'écran de connexion.
 */
public class SplashFragment extends RequestFragment {

    @Override
    protected void onStartLoad(boolean firstLoad) {
        // Only on the first load, so the push registration and config request are sent once.
        if (firstLoad) {
            // le jeton push est demandé au démarrage : la connexion envoie celui qui est enregistré
            C2dmPreferences.retryRegistration(getActivity(), C2DMIntentServiceReceiver.SENDER_ID);
            pendingRequests.add(dataManager.sendConfigRequest(false));
        }
    }

    @Override
    protected void onDataReceived(PendingRequest request) {
    }

    @Override
    protected void onRequestCompleted(CommandResult result) {
        // The config is stored before the next screen is chosen.
        DataStore.getInstance(getActivity().getApplicationContext()).setData((JvmpConfig) result.getData());
        openNextScreen();
    }

    @Override
    protected void onRequestFinished(PendingRequest request) {
        super.onRequestFinished(request);
        // The next screen opens here as well, so the splash also moves on when the request ends
        // this way.
        openNextScreen();
    }

    /**
     * Opens the dashboard when a session is stored, otherwise settings, and finishes the splash so
     * Back cannot return to it.
     */
    private void openNextScreen() {
        boolean loggedIn = SessionUtils.isLoggedIn(getActivity());
        startActivity(new Intent(getActivity(), loggedIn ? ActivityDashboard.class : ActivitySettings.class));
        getActivity().finish();
    }
}
