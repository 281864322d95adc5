/*
 * Process-wide client for a bound background service. Construction binds to the AIDL service, and
 * the connection then registers a callback. Each send method starts the service with a command id,
 * request parameters and a force flag, returning a PendingRequest keyed by the request's cache
 * key. Progress and results from the callback are republished to Observable observers. acquire and
 * release keep a reference count; when it reaches zero, an unbind is scheduled ten seconds later
 * and cancelled by a new acquire. While available is true, commands other than 17 are answered
 * from a queue of stored results through a delayed notifier.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.prinevan.R;
import com.prinevan.service.AIDLService;
import com.prinevan.service.AIDLServiceCallback;
import com.prinevan.service.ServiceJvMp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Random;

public class RemoteServiceClient extends Observable {
	private static final String	TAG	= RemoteServiceClient.class.getSimpleName();
	/**
	 * Shared instance; the unbind task resets it to null, so the next getInstance binds a new
	 * client.
	 */
	private static RemoteServiceClient	instance	= null;
	private ServiceReadyListener	listener		= null;
	private AIDLService				service			= null;
	private boolean					bound			= false;
	/**
	 * Number of acquire calls not yet matched by release.
	 */
	private int						pendingCount	= 0;
	private Context					context;

	/**
	 * Delay in milliseconds before a queued result is posted to observers.
	 */
	private int						delayMillis	= 100;

	/**
	 * Makes unbindService run at most once for this instance.
	 */
	private boolean	released	= false;

	private ServiceConnection		serviceConnection = new ServiceConnection() {
														// Called when the connection with the service is
														// established
														public void onServiceConnected(
																ComponentName className,
																IBinder binder) {
															// Registers the callback before setting bound, so a
															// listener's onServiceReady runs after the service
															// has been asked to forward progress and results.
															service = AIDLService.Stub
																	.asInterface(binder);
															try {
																service.register(serviceCallback);
															} catch (RemoteException e) {
															}

															bound = true;
															if (RemoteServiceClient.this.listener != null) {
																RemoteServiceClient.this.listener
																		.onServiceReady();
															}
														}

														// Called when the
														// connection with the
														// service disconnects
														// unexpectedly
														public void onServiceDisconnected(
																ComponentName className) {

															// With BIND_AUTO_CREATE, the system may reconnect
															// later, which runs onServiceConnected again.
															bound = false;
															service = null;
														}
													};

	/**
	 * Runnable that publishes a stored request and payload to the owner's observers as a
	 * CommandResult when it runs.
	 */
	class DelayedNotifier implements Runnable{
		private int						seed	= new Random(new Date()
														.getTime()).nextInt();
		private PendingRequest		result;
		private Object					data;
		private RemoteServiceClient owner;

		public DelayedNotifier(PendingRequest result, Object data, RemoteServiceClient owner) {
			this.result = result;
			this.data = data;
			this.owner = owner;
		}

		public void run() {
			CommandResult m = new CommandResult(result, data);
			// setChanged must come first, otherwise Observable.notifyObservers delivers nothing.
			owner.setChanged();
			owner.notifyObservers(m);
		}
	}


	/**
	 * Private, so instances come only from getInstance. pendingResults is created here, and
	 * deliverPendingResult depends on it.
	 */
	private RemoteServiceClient(Context context) {

		this.context = context;

		// liaison au service d'asynchronicité
		Intent i = new Intent(AIDLService.class.getName());
		// Limits the bind intent to this app's package, with the service interface's class name as
		// the action.
		i.setPackage(context.getPackageName());
		context.bindService(i, serviceConnection,
				Context.BIND_AUTO_CREATE);
		pendingResults = new ArrayList<Pair<PendingRequest, Object>>();
	}

	/**
	 * Field initializers run before the constructor body, so this callback already exists when
	 * bindService is called.
	 */
	private AIDLServiceCallback	serviceCallback = new AIDLServiceCallback.Stub() {
													@Override
													public void onProgress(
															int requestId,
															int status,
															int httpCode,
															String errorMessage) {
														// Wraps a progress update into a PendingRequest
														// carrying request id, status, HTTP code and error
														// message; observers get it on the thread that
														// delivers the callback.
														PendingRequest m = new PendingRequest(
																requestId,
																status,
																httpCode,
																errorMessage);
														setChanged();
														notifyObservers(m);

													}

													@Override
													public void onResult(
															CommandResult result) {

														setChanged();
														notifyObservers(result);

													}
												};

	/**
	 * Double-checked creation. The context from the first call is kept for the instance's life,
	 * and later contexts are ignored.
	 */
	static public RemoteServiceClient getInstance(Context context) {
		if(instance == null){
			synchronized (RemoteServiceClient.class) {
				if(instance == null)
					instance = new RemoteServiceClient(context);
			}
		}
		
		return instance;
	}

	public PendingRequest requestInitialData() {
		// Returns null when available is already true; otherwise it sends command 17 with a
		// NonceRequest and force set.
		return available?null:sendCommand(17, new NonceRequest(), true);
	}

	private PendingRequest sendCommand(int command,
			RequestParams requestParams, boolean force) {
		PendingRequest pendingRequest;
		// Command 17 always goes to the service; every other command goes there only while
		// available is false.
		if (!isAvailable() || 17 == command) {

			// envoi au service
			Intent i = new Intent(context, ServiceJvMp.class);
			i.putExtra(context.getString(R.string.intent_extra_command_id),
					command);
			i.putExtra(context.getString(R.string.intent_extra_command_data_1),
					requestParams);
			i.putExtra(context.getString(R.string.intent_extra_command_force),
					force);
			context.startService(i);

			pendingRequest = new PendingRequest(requestParams.getCacheKey(context), 1);
		} else {
			pendingRequest = deliverPendingResult();
		}
		return pendingRequest;
	}

	/**
	 * Pops queued pairs until one has both parts non-null, throwing IllegalStateException if the
	 * queue runs out first. It posts that pair to observers after delayMillis on a Handler for the
	 * calling thread, which must have a Looper. currentData is cleared while currentResult is kept
	 * and returned.
	 */
	private PendingRequest deliverPendingResult() {
		while(pendingResults.size() > 0 && (currentResult == null || currentData == null)) {
			Pair<PendingRequest, Object> p = pendingResults.remove(0);
			currentResult = p.first;
			currentData = p.second;
		};
		if (currentResult == null || currentData == null)
			throw new IllegalStateException("The return data has to be set");
		new android.os.Handler().postDelayed(new DelayedNotifier(currentResult, currentData, this), delayMillis);
		currentData = null;
		return currentResult;

	}

	private PendingRequest				currentResult;
	private Object currentData;

	private List<Pair<PendingRequest, Object>> pendingResults;

	private boolean						available;


	public boolean isBound() {
		return bound;
	}

	/**
	 * The send methods below differ only in parameter type and the command id they pass to
	 * sendCommand.
	 */
	public PendingRequest sendLostPasswordRequest(ForgotPasswordParams requestParams, boolean force) {
		return sendCommand(27, requestParams, force);
	}
	
	public PendingRequest sendAddRecipientRequest(DiscussionMembersRequest requestParams, boolean force) {
		return sendCommand(44, requestParams, force);
	}

	public PendingRequest sendUndesirableAlertRequest(ReportUserRequest requestParams, boolean force) {
		return sendCommand(43, requestParams, force);
	}
	
	public PendingRequest sendSentBoxRequest(PagedListRequest requestParams, boolean force) {
		return sendCommand(33, requestParams, force);
	}

	public PendingRequest sendInboxRequest(PagedSearchRequest requestParams, boolean force) {
		return sendCommand(33, requestParams, force);
	}

	public PendingRequest sendLoginRequest(LoginRequest requestParams, boolean force) {
		return sendCommand(26, requestParams, force);
	}

	public PendingRequest sendValidCookieRequest(ValidCookieRequest requestParams, boolean force) {
		return sendCommand(35, requestParams, force);
	}

	public PendingRequest sendRemoveUndesirableRequest(UnblockUserRequest requestParams, boolean force) {
		return sendCommand(38, requestParams, force);
	}

	public PendingRequest sendDeleteDiscussionsRequest(DeleteDiscussionsRequest requestParams, boolean force) {
		return sendCommand(34, requestParams, force);
	}

	public PendingRequest sendDisableNotificationRequest(AppTokenRequest requestParams, boolean force) {
		return sendCommand(36, requestParams, force);
	}

	public PendingRequest sendCloseDiscussionRequest(ParsedUrlRequest requestParams, boolean force) {
		return sendCommand(46, requestParams, force);
	}
	
	public PendingRequest sendUndesirableAlertInfoRequest(MessageRequest requestParams, boolean force) {
		return sendCommand(42, requestParams, force);
	}

	public PendingRequest sendUndesirableListRequest(UserRequest requestParams, boolean force) {
		return sendCommand(37, requestParams, force);
	}

	public PendingRequest sendReadDiscussionRequest(ReadDiscussionRequest requestParams, boolean force) {
		return sendCommand(41, requestParams, force);
	}

	public PendingRequest sendNewMessageRequest(NewMessageRequest requestParams, boolean force) {
		return sendCommand(40, requestParams, force);
	}

	public PendingRequest sendProfileRequest(ProfileXmlRequest requestParams, boolean force) {
		return sendCommand(25, requestParams, force);
	}

	public PendingRequest sendRedirectionRequest(UrlPathRequest requestParams, boolean force) {
		return sendCommand(32, requestParams, force);
	}
	
	public PendingRequest sendReplyMessageRequest(DiscussionReplyRequest requestParams, boolean force) {
		return sendCommand(45, requestParams, force);
	}

	public PendingRequest sendPseudoSuggestionRequest(SearchRequest requestParams, boolean force) {
		return sendCommand(39, requestParams, force);
	}
	
	/**
	 * The NoParamRequest's cache key still builds the returned PendingRequest.
	 */
	public PendingRequest sendConfigRequest(boolean force) {
		return sendCommand(47, new NoParamRequest(), force);
	}
	
	public void setListener(ServiceReadyListener listener) {
		this.listener = listener;
	}

	/**
	 * Bound to the looper of the thread that constructs the client, so the unbind task runs there.
	 */
	private android.os.Handler handler = new android.os.Handler();
	private Runnable unbindRunnable = new Runnable() {
		@Override
		public void run() {
			// Clears the singleton even when already released, so getInstance creates and binds a
			// fresh client.
			RemoteServiceClient.instance = null;
			if(!released) {
				released=true;
				bound=false;
				context.unbindService(serviceConnection);
			}
		}
	};

	/**
	 * Removing the scheduled unbind lets an acquire within the ten-second window keep the current
	 * binding.
	 */
	public void acquire() {
		pendingCount++;
        // cancel any release notification
        handler.removeCallbacks(unbindRunnable);
	}
	
	/**
	 * Only reaching exactly zero schedules the unbind; for example, two acquires then two releases
	 * schedule one unbind ten seconds after the second release.
	 */
	public void release() {
		pendingCount--;
		if(pendingCount == 0) {
			handler.postDelayed(unbindRunnable, 10000L);
		}
	}

	public boolean isAvailable() {
		return available;
	}
}
