/*
 * Ties a screen to the shared RemoteServiceClient and routes request results back to subclass
 * hooks. onStart obtains and acquires the client and onResume registers the fragment as an
 * Observer; onPause and onStop undo both. Loading starts only once the service is ready and the
 * fragment is resumed. update drops results not in pendingRequests, hides progress and dispatches
 * on request status to onDataReceived, onRequestCompleted or the error hooks. The class also
 * manages the shared "dialog" confirm dialog, a new-message dialog with its link, the progress
 * dialog and keyboard hiding.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prinevan.R;
import com.prinevan.activity.AbstractActivityJvRefresh;
import com.prinevan.activity.ActivityJv;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Advanced fragment that will take care of loading data once when the activity is ready.
 * Automatically monitors data requests and handle messages and completion.
 *
 * Lifecycle : {@link #onStartLoad(boolean)} {@link #loadData()} {@link #onDataReceived(PendingRequest)} {@link #onRequestCompleted(CommandResult)}.
 */
public abstract class RequestFragment extends Fragment implements ConfirmListener, ServiceReadyListener, Observer
{
	private static final String TAG = RequestFragment.class.getSimpleName();
    /**
     * Currently running request.
     */
    public PendingRequest currentRequest;
    /**
     * Requests whose results this fragment is waiting for.
     */
    public ArrayList<PendingRequest> pendingRequests = new ArrayList<>();
    /**
     * The remote service client, responsible of sending requests to the remote service and model
     */
    public RemoteServiceClient dataManager;
    /**
     * Attached activity, cast to ActivityJv in onAttach and cleared in onDetach. Methods that use
     * it assume the fragment is attached.
     */
    private ActivityJv activity;
    /**
     * Set once the service is ready. Together with resumed, it decides whether onServiceReady or
     * onResume triggers startLoading.
     */
    protected boolean dataLoaded;
    private boolean resumed;
    /**
     * Last toast shown, passed back to ToastUtils.showToast for each new message.
     */
    private Toast toast;

    private boolean firstLoad = true; // true until the first load has been started
    /**
     * Used to prevent opening twice a new message dialog
     */
    private boolean newMessageDialog;

    /**
     * Link coming from new message dialog
     */
    private String pushLink;
    private String anchor;

    /**
     * Must be called when the fragment is in a state where it can perform a request.
     */
    private void startLoading()
    {
        // loadData runs only on the first call, and only if shouldLoadData allows it. onStartLoad
        // runs on every call, for example on each resume after the service is ready, and firstLoad
        // tells the first call apart.
        if (firstLoad && shouldLoadData())
            loadData();
        onStartLoad(firstLoad);
        firstLoad = false;
    }

    private void showToastMessage(Response response)
    {
        toast = ToastUtils.showToast(toast, getActivity().getApplicationContext(), response.getErrorMessage(), Toast.LENGTH_LONG);
        // Notification state is refreshed along with the toast for the same response.
        NotificationUtils.update(activity.getApplicationContext());
        activity.refreshNotifications();
    }

    /**
     * Open a link within the activity or in the android browser or the video apps.
     *
     * @param redirection Redirection from the server
     */
    private void openLink(Redirection redirection)
    {
        try
        {
            // A null redirection or an empty URL opens nothing.
            if (redirection != null && !TextUtils.isEmpty(redirection.getUrl()))
            {
                String url = redirection.getUrl();
                Intent i;
                if (url.startsWith("jv://"))
                {
                    i = new Intent("com.quabezo.action.VIEW", Uri.parse(url));
                    i.putExtra(getString(R.string.intent_extra_command_anchor), anchor);
                }
                else if (url.startsWith("http://media.example"))
                {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.parse(url), "video/*");
                }
                else
                {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                // If no activity handles the intent, the host activity's onActivityNotFound is
                // called instead.
                getActivity().startActivity(i);
            }
        }
        catch (ActivityNotFoundException e)
        {
            ((ActivityJv) getActivity()).onActivityNotFound();
        }
    }

    protected abstract void onDataReceived(PendingRequest request);

    protected void onRequestCompleted(CommandResult result)
    {
        // Default completion handling accepts only the result of currentRequest. It clears
        // currentRequest and opens the result's data, cast to Redirection, as a link.
        if (currentRequest != null && result.getResult().getId() == currentRequest.getId())
        {
            currentRequest = null;
            openLink((Redirection) result.getData());
        }
    }

    /*
         * =========================================================================================
         * MANAGE LOADING
         * =========================================================================================
         */

    /**
     * Called when the fragment is ready to perform a request.
     */
    protected abstract void onStartLoad(boolean firstLoad);

    /**
     * Loads the data. Called on the first load when {@link #shouldLoadData()} allows it.
     */
    public void loadData()
    {
    }

    private void showError(String message)
    {
        activity.showError(message);
    }

    protected void onRequestFinished(PendingRequest request)
    {
        // update calls this for every status except 4 and except status 3 with HTTP 200.
        if (shouldHideProgress(request))
            hideProgressDialog();
    }

    protected void onRequestError(PendingRequest request)
    {
        // Only an error on currentRequest changes the loading state. The message falls back to the
        // generic unknown-error string when it is empty.
        if (currentRequest != null && currentRequest.getId() == request.getId())
            onLoadingChanged(true);
        if (TextUtils.isEmpty(request.getMessage()))
            showError(getString(R.string.erreur_inconnue));
        else
            showError(request.getMessage());
    }

    protected void onRequestIgnored(PendingRequest request)
    {

    }

    protected void onLoadingChanged(boolean error)
    {

    }

    protected boolean isRetryableError(PendingRequest request)
    {
        // True for statuses 6, 7 and 8, and for status 3 with any HTTP code other than 200. For
        // example, status 3 with 404 is retryable and status 3 with 200 is not. update uses this
        // with shouldSkipUpdate to route such results to onRequestIgnored.
        return request.getStatus() == 7 || request.getStatus() == 6 || request.getStatus() == 8 || (request.getStatus() == 3 && request.getHttpCode() != HttpURLConnection.HTTP_OK);
    }

    protected boolean shouldHideProgress(PendingRequest request)
    {
        // The default hides progress for every result; subclasses can keep it shown for some
        // requests.
        return true;
    }

    protected void onParseError(PendingRequest request)
    {
        showParseError();
    }

    protected void onNetworkError(final PendingRequest request)
    {
        if (currentRequest != null && currentRequest.getId() == request.getId())
            onLoadingChanged(true);
        showNetworkError();
    }

    private void showParseError()
    {
        showMessageDialog(getString(R.string.erreur), getString(R.string.erreur_parse), true);
    }

    private void showNetworkError()
    {
        activity.showError(getString(R.string.erreur_pas_de_reseau));
    }

    @Override
    public void onDecline()
    {
        // Declining the new-message dialog only clears its flag so that another one can be shown.
        if (newMessageDialog) // new message dialog
        {
            newMessageDialog = false;
            return;
        }
    }

    protected boolean removePendingRequest(PendingRequest request)
    {
        // Removes only the first entry with a matching id and returns at once, so the list is not
        // iterated after the removal; null entries are skipped. A false result tells update that
        // the data belongs to another observer.
        if (pendingRequests.size() > 0)
        {
            for (PendingRequest r : pendingRequests)
            {
                if (r != null && request.getId() == r.getId())
                {
                    pendingRequests.remove(r);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Indicates whether to load data during {@link #startLoading()} on the first load.
     *
     * @return Should load data
     */
    protected boolean shouldLoadData()
    {
        return true;
    }

    @Override
    public void onConfirm()
    {
        // Confirming the new-message dialog opens the saved push link through the app's own VIEW
        // action; other confirms do nothing here.
        if (newMessageDialog) // new message dialog
        {
            newMessageDialog = false;
            Intent i = new Intent("com.quabezo.action.VIEW", Uri.parse(pushLink));
            getActivity().startActivity(i);
        }
    }

    protected void hideSoftKeyboard(EditText input)
    {
        if (input != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }


    /**
     * Request the data again.
     */
    public void reload()
    {
        // Asks the client for its initial data again, then records the screen view.
        dataManager.requestInitialData();
        trackScreen();
    }

    public void showErrorMessage(String msg)
    {
        showMessageDialog(getString(R.string.erreur), msg, true);
    }

    protected void trackScreen()
    {
        // default screen name, override to specify
        Tracker.trackScreen("autre");
    }

    protected boolean shouldSkipUpdate(PendingRequest r)
    {
        return false;
    }

    public void showDialog(String title, String message)
    {
        Fragment fragment = getFragmentManager().findFragmentByTag("dialog");
        // A new dialog is shown unless a ConfirmDialogFragment with the same title and message is
        // already tagged "dialog" and visibly showing, so a repeated error does not stack dialogs.
        // This dialog cannot be cancelled and uses the quit label.
        if (fragment == null
                || !(fragment instanceof ConfirmDialogFragment) || !TextUtils.equals(((ConfirmDialogFragment) fragment).getTitle(), title) || !TextUtils.equals(((ConfirmDialogFragment) fragment).getMessage(), message)
                || ((ConfirmDialogFragment) fragment).getDialog() == null || !((ConfirmDialogFragment) fragment).getDialog().isShowing())
        {
            ConfirmDialogFragment newFragment = ConfirmDialogFragment.newInstance(title, message, true, getString(R.string.quitter), this);
            newFragment.setCancelable(false);
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    public void showNewMessageDialog(String message, String url)
    {
        if (newMessageDialog)
        {
            // already showing, abort
            return; // ignoring duplicate
        }
        // The flag and link are saved in onSaveInstanceState and read back in onCreate, so the
        // duplicate guard and the link survive recreation.
        newMessageDialog = true;
        pushLink = url;
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(null, message, false, getString(R.string.consulter), getString(R.string.annuler), this);
        dialog.show(getFragmentManager(), "dialog");
    }

    public void showMessageDialog(String title, String message, boolean keepListener)
    {
        Fragment fragment = getFragmentManager().findFragmentByTag("dialog");
        // Uses the same duplicate check as showDialog, and passes keepListener on to the dialog.
        if (fragment == null
                || !(fragment instanceof ConfirmDialogFragment) || !TextUtils.equals(((ConfirmDialogFragment) fragment).getTitle(), title) || !TextUtils.equals(((ConfirmDialogFragment) fragment).getMessage(), message)
                || ((ConfirmDialogFragment) fragment).getDialog() == null || !((ConfirmDialogFragment) fragment).getDialog().isShowing())
        {
            ConfirmDialogFragment newFragment = ConfirmDialogFragment.newInstance(title, message, keepListener, this);
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Hide keyboard over a set of edit texts. If the set is empty or null, no keyboard is hidden.
     *
     * @param inputs Edit texts to hide keyboard.
     */

    protected void hideKeyboard(ArrayList<EditText> inputs)
    {
        if (inputs == null || inputs.size() <= 0)
            return;
        for (EditText edit : inputs)
            hideSoftKeyboard(edit);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity a)
    {
        // The cast requires the host to be an ActivityJv.
        activity = (ActivityJv) a;
        super.onAttach(a);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the new-message dialog state written in onSaveInstanceState.
        if (savedInstanceState != null)
        {
            newMessageDialog = savedInstanceState.getBoolean("newmessagedialog");
            pushLink = savedInstanceState.getString("pushlink");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // remove listeners from dialog
        Fragment fragment = getFragmentManager().findFragmentByTag("dialog");
        // The dialog can outlive this view, so its listener is cleared here and set again in
        // onResume.
        if (fragment != null && fragment instanceof ConfirmDialogFragment)
        {
            ConfirmDialogFragment dialog = (ConfirmDialogFragment) fragment;
            if (dialog.getListener() != null)
                dialog.setListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        // Stops receiving results while paused; update does not see results that arrive in the
        // meantime.
        dataManager.deleteObserver(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        dataManager.addObserver(this);
        // Whichever of onResume and onServiceReady comes second starts loading; in this branch the
        // service is already ready.
        if (dataLoaded)
        {
            resumed = true;
            startLoading();
        }
        else
            resumed = true;

        Fragment fragment = getFragmentManager().findFragmentByTag("dialog");
        if (fragment != null && fragment instanceof ConfirmDialogFragment)
        {
            ConfirmDialogFragment dialog = (ConfirmDialogFragment) fragment;
            // A MarketLinkAction listener keeps its own action and only gets the new application
            // context; any other listener is replaced by this fragment.
            if (dialog.getListener() instanceof MarketLinkAction)
            {
                ((MarketLinkAction) dialog.getListener()).setContext(getActivity().getApplicationContext());
            }
            else
            {
                dialog.setListener(this);
            }
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("newmessagedialog", newMessageDialog);
        outState.putString("pushlink", pushLink);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        // The client is fetched on each start. If it is already bound, onServiceReady runs at
        // once; otherwise this fragment waits as its listener. The acquire call here is balanced
        // by release in onStop.
        dataManager = RemoteServiceClient.getInstance(getActivity().getApplicationContext());

        if (!dataManager.isBound())
            dataManager.setListener(this);
        else
            onServiceReady();

        dataManager.acquire();
        super.onStart();
    }

    @Override
    public void onStop()
    {
        dataManager.release();

        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        CommandResult commandResponse;
        PendingRequest r;
        // The data is either a bare PendingRequest or a CommandResult wrapping one; only a
        // CommandResult carries a response for toasts and onRequestCompleted.
        if (data instanceof PendingRequest)
        {
            commandResponse = null;
            r = (PendingRequest) data;
        }
        else
        {
            commandResponse = (CommandResult) data;
            r = commandResponse.getResult();
        }
        boolean completed = true;
        if (!removePendingRequest(r))
            return; // this data is not for us
        // Progress is hidden before dispatch, for data as well as errors, when shouldHideProgress
        // allows it.
        if (shouldHideProgress(r))
        {
            if (getActivity() instanceof AbstractActivityJvRefresh) {
                ((AbstractActivityJvRefresh) getActivity()).hideProgress();
            }
            hideProgressDialog();
        }
        // Both conditions must hold, so with the default shouldSkipUpdate of false nothing is
        // ignored.
        if (shouldSkipUpdate(r) && isRetryableError(r))
        {
            onRequestIgnored(r);
            return;
        }
        // A toast is shown only when the CommandResult carries a Response whose error says it
        // should notify.
        if (shouldShowMessage(r) && commandResponse != null && hasNotifiableError(commandResponse))
        {
            final Response response = (Response) commandResponse.getData();
            showToastMessage(response);
        }
        // 8 goes to onNetworkError, 7 to onParseError and 6 to onRequestError, and all three
        // finish the request. 4 goes to onDataReceived without finishing, 3 depends on the HTTP
        // code, and any other status only finishes.
        switch (r.getStatus())
        {
            case 8:
                onNetworkError(r);
                completed = true;
                break;

            case 7:
                onParseError(r);
                completed = true;
                break;

            case 6:
                onRequestError(r);
                completed = true;
                break;

            case 4:
                onDataReceived(r);
                completed = false;
                break;

            case 3:
            {
                int code = r.getHttpCode();
                switch (code)
                {
                    case HttpURLConnection.HTTP_OK:
                        completed = false;
                        // HTTP 200 does not finish the request. A bare request goes to
                        // onDataReceived and a CommandResult goes to onRequestCompleted.
                        if (commandResponse == null)
                            onDataReceived(r);
                        else
                            onRequestCompleted(commandResponse);
                        break;

                    default:
                        completed = true;
                        onRequestError(r);
                        break;
                }
            }
            break;

        }
        // Finished results reach onRequestFinished, which hides progress again when allowed.
        if (completed)
            onRequestFinished(r);
    }

    @Override
    public void onServiceReady()
    {
        // If the service becomes ready before resume, this only sets dataLoaded, and onResume then
        // starts loading.
        if (resumed)
        {
            dataLoaded = true;
            startLoading();
        }
        else
            dataLoaded = true;
        // wait for resume
    }

    /**
     * Returns whether the message of the response may be shown.
     *
     * @param request Request that produced the message.
     * @return Whether to show the message or not.
     */
    private boolean shouldShowMessage(PendingRequest request)
    {
        // default behaviour
        return true;
    }

    private boolean hasNotifiableError(CommandResult commandResponse)
    {
        // A null or non-Response payload counts as nothing to notify.
        if (commandResponse == null || commandResponse.getData() == null || !(commandResponse.getData() instanceof Response))
            return false; // no response object
        final Response response = (Response) commandResponse.getData();
        if (!response.hasError())
            return false;
        return response.getError().shouldNotify();
    }

    protected void hideProgressDialog()
    {
        // Pairs with the "progress" tag used by showProgressDialog. Without such a fragment, the
        // activity's own progress indicator is hidden if the activity is still attached.
        Fragment progress = getFragmentManager().findFragmentByTag("progress");
        if (progress != null)
        {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(progress);
            transaction.commit();
        }
        else if (activity != null)
            activity.hideProgress();
    }

    public void showProgressDialog()
    {
        ProgressDialogFragment progressFragment = ProgressDialogFragment.newInstance(getString(R.string.chargement));
        progressFragment.show(getFragmentManager(), "progress");
    }
}
