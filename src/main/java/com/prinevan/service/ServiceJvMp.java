package com.prinevan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.prinevan.R;

import java.util.Observable;
import java.util.Observer;

import unnamed.BaseListLoader;
import unnamed.NewMessageLoader;
import unnamed.LostPasswordLoader;
import unnamed.CommandResult;
import unnamed.DiskBitmapCache;
import unnamed.NoopLoader;
import unnamed.EmptyLoader;
import unnamed.PseudoSuggestionLoader;
import unnamed.ConfigLoader;
import unnamed.DiscussionLoader;
import unnamed.UndesirableAlertInfoLoader;
import unnamed.RemoveUndesirableLoader;
import unnamed.ConnectionLoader;
import unnamed.CloseDiscussionLoader;
import unnamed.AddRecipientLoader;
import unnamed.DisableNotificationLoader;
import unnamed.DeleteDiscussionsLoader;
import unnamed.RedirectionLoader;
import unnamed.MessagesLoader;
import unnamed.UndesirableAlertLoader;
import unnamed.NoopRequest;
import unnamed.NonceRequest;
import unnamed.ReplyMessageLoader;
import unnamed.PendingRequest;
import unnamed.ProfileXmlLoader;
import unnamed.RequestParams;
import unnamed.UndesirableListLoader;

/**
 * Started service that runs one loader per command id taken from the intent. It is also a bound
 * service through which clients register callbacks that receive loader progress and results.
 */
public class ServiceJvMp extends Service {

    /**
     * Holds client callbacks. RemoteCallbackList drops entries whose hosting process dies and
     * allows only one broadcast at a time.
     */
    final RemoteCallbackList<AIDLServiceCallback> callbacks = new RemoteCallbackList<AIDLServiceCallback>();

    private final static String TAG = ServiceJvMp.class.getSimpleName();

    /**
     * Starts a NoopLoader on every service creation, independent of any incoming command.
     */
    private void initServices() {
        final NoopRequest request = new NoopRequest();
        new NoopLoader(getApplicationContext(), request.getCacheKey(getApplicationContext()), request).start();
    }

    /**
     * Reads the force flag and request from the intent. It then attaches an observer that relays
     * every loader notification to all registered callbacks, and starts loading.
     */
    private void runLoader(final Intent intent, final BaseListLoader loader) {
        final boolean forced = isForceCommand(intent);
        final RequestParams request = (RequestParams) intent.getSerializableExtra(getApplicationContext().getString(R.string.intent_extra_command_data_1));

        loader.addObserver(new Observer() {
            @Override
            public void update(final Observable observable, final Object data) {
                final CommandResult result;
                final PendingRequest pending;
                // A CommandResult is delivered through onResult. Any other notification is cast to
                // PendingRequest and sent as progress.
                if (data instanceof CommandResult) {
                    result = (CommandResult) data;
                    pending = null;
                } else {
                    result = null;
                    pending = (PendingRequest) data;
                }

                // beginBroadcast returns a snapshot count, and items are visited from count - 1
                // down to 0. finishBroadcast must follow before another broadcast can begin.
                int count = callbacks.beginBroadcast();
                while (count > 0) {
                    count -= 1;
                    try {
                        if (result != null) {
                            callbacks.getBroadcastItem(count).onResult(result);
                        } else {
                            callbacks.getBroadcastItem(count).onProgress(pending.getId(), pending.getStatus(), pending.getHttpCode(), pending.getMessage());
                        }
                    } catch (final RemoteException ignored) {
                        // Unreachable callbacks are skipped
                    }
                }
                callbacks.finishBroadcast();
            }
        });

        // The observer is attached before load so notifications raised during load are not lost.
        loader.load(request, forced);
    }

    private boolean isForceCommand(final Intent intent) {
        // A missing extra means the command is not forced.
        return intent.getBooleanExtra(getApplicationContext().getString(R.string.intent_extra_command_force), false);
    }

    private void processInitialDataCommand(final Intent intent) {
        // Unlike the other commands, this one starts an EmptyLoader directly with no observer, so
        // nothing is relayed to callbacks.
        final NonceRequest request = (NonceRequest) intent.getSerializableExtra(getApplicationContext().getString(R.string.intent_extra_command_data_1));
        new EmptyLoader(getApplicationContext(), request.getCacheKey(getApplicationContext()), request).start();
    }

    private void processLostPasswordCommand(final Intent intent) {
        runLoader(intent, new LostPasswordLoader(getApplicationContext()));
    }

    private void processLoginCommand(final Intent intent) {
        runLoader(intent, new ConnectionLoader(getApplicationContext()));
    }

    private void processMessageListCommand(final Intent intent) {
        runLoader(intent, new MessagesLoader(getApplicationContext()));
    }

    private void processDeleteDiscussionsCommand(final Intent intent) {
        runLoader(intent, new DeleteDiscussionsLoader(getApplicationContext()));
    }

    /**
     * Uses the same loader type as processLoginCommand.
     */
    private void processValidCookieCommand(final Intent intent) {
        runLoader(intent, new ConnectionLoader(getApplicationContext()));
    }

    private void processDisableNotificationCommand(final Intent intent) {
        runLoader(intent, new DisableNotificationLoader(getApplicationContext()));
    }

    private void processUndesirableListCommand(final Intent intent) {
        runLoader(intent, new UndesirableListLoader(getApplicationContext()));
    }

    private void processRemoveUndesirableCommand(final Intent intent) {
        runLoader(intent, new RemoveUndesirableLoader(getApplicationContext()));
    }

    private void processPseudoSuggestionCommand(final Intent intent) {
        runLoader(intent, new PseudoSuggestionLoader(getApplicationContext()));
    }

    private void processNewMessageCommand(final Intent intent) {
        runLoader(intent, new NewMessageLoader(getApplicationContext()));
    }

    private void processReadDiscussionCommand(final Intent intent) {
        runLoader(intent, new DiscussionLoader(getApplicationContext()));
    }

    private void processProfileCommand(final Intent intent) {
        runLoader(intent, new ProfileXmlLoader(getApplicationContext()));
    }

    private void processRedirectionCommand(final Intent intent) {
        runLoader(intent, new RedirectionLoader(getApplicationContext()));
    }

    private void processUndesirableAlertInfoCommand(final Intent intent) {
        runLoader(intent, new UndesirableAlertInfoLoader(getApplicationContext()));
    }

    private void processUndesirableAlertCommand(final Intent intent) {
        runLoader(intent, new UndesirableAlertLoader(getApplicationContext()));
    }

    private void processAddRecipientCommand(final Intent intent) {
        runLoader(intent, new AddRecipientLoader(getApplicationContext()));
    }

    private void processReplyCommand(final Intent intent) {
        runLoader(intent, new ReplyMessageLoader(getApplicationContext()));
    }

    private void processCloseDiscussionCommand(final Intent intent) {
        runLoader(intent, new CloseDiscussionLoader(getApplicationContext()));
    }

    private void processConfigCommand(final Intent intent) {
        runLoader(intent, new ConfigLoader(getApplicationContext()));
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Only binds whose action equals the AIDLService class name get the binder. Other binds
        // receive null.
        return AIDLService.class.getName().equals(intent.getAction()) ? binder : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initServices();
    }

    @Override
    public void onDestroy() {
        // Unregisters every callback and stops further broadcasts before the service goes away.
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // START_STICKY lets the system restart the service with a null intent, so this check is
        // required.
        if (intent != null) {
            // A missing command id gives -1. Like any id not listed, it matches no case and is
            // ignored.
            final int command = intent.getIntExtra(getApplicationContext().getString(R.string.intent_extra_command_id), -1);
            switch (command) {
                case 17:
                    processInitialDataCommand(intent);
                    break;
                case 25:
                    processProfileCommand(intent);
                    break;
                case 26:
                    processLoginCommand(intent);
                    break;
                case 27:
                    processLostPasswordCommand(intent);
                    break;
                case 32:
                    processRedirectionCommand(intent);
                    break;
                case 33:
                    processMessageListCommand(intent);
                    break;
                case 34:
                    processDeleteDiscussionsCommand(intent);
                    break;
                case 35:
                    processValidCookieCommand(intent);
                    break;
                case 36:
                    processDisableNotificationCommand(intent);
                    break;
                case 37:
                    processUndesirableListCommand(intent);
                    break;
                case 38:
                    processRemoveUndesirableCommand(intent);
                    break;
                case 39:
                    processPseudoSuggestionCommand(intent);
                    break;
                case 40:
                    processNewMessageCommand(intent);
                    break;
                case 41:
                    processReadDiscussionCommand(intent);
                    break;
                case 42:
                    processUndesirableAlertInfoCommand(intent);
                    break;
                case 43:
                    processUndesirableAlertCommand(intent);
                    break;
                case 44:
                    processAddRecipientCommand(intent);
                    break;
                case 45:
                    processReplyCommand(intent);
                    break;
                case 46:
                    processCloseDiscussionCommand(intent);
                    break;
                case 47:
                    processConfigCommand(intent);
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Runs once all clients have disconnected. It clears the disk bitmap cache, and stopSelf()
        // without a start id stops the service regardless of other start requests.
        DiskBitmapCache.getInstance(getApplicationContext()).clearDiskCache();
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * The field initializer runs at construction, so the binder exists before any onBind call.
     */
    private final AIDLService.Stub binder = new AIDLService.Stub() {

        @Override
        public void register(final AIDLServiceCallback callback) {
            // Null callbacks are ignored. RemoteCallbackList also refuses a callback that is
            // already registered, so each client is kept once.
            if (callback != null) {
                callbacks.register(callback);
            }
        }

        @Override
        public void unregister(final AIDLServiceCallback callback) {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }
    };
}
