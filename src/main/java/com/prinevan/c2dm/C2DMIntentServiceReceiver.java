package com.prinevan.c2dm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.prinevan.R;

import java.net.HttpURLConnection;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppTokenRequest;
import unnamed.C2dmPreferences;
import unnamed.CommandResult;
import unnamed.ConnectionLoader;
import unnamed.DisableNotificationLoader;
import unnamed.ValidCookieRequest;
import unnamed.ObservableHub;
import unnamed.SessionUtils;

/**
 * Handles C2DM registration, message and retry intents; the wake lock taken in
 * startReceiverService is released when each intent is done.
 */
public class C2DMIntentServiceReceiver extends IntentService
{

	/**
	 * Static so the lock acquired by the receiver's static call is the one released by the service
	 * instance.
	 */
	private static PowerManager.WakeLock	wakeLock;
	private static final String			TAG				= C2DMIntentServiceReceiver.class.getSimpleName();
	/**
	 * One counter serves both the disable and the send chains: each failure allows one retry, and
	 * it is reset on success or when giving up.
	 */
	private static int						retryCount		= 0;
	public static final String				SENDER_ID		= "SENDER_ID_PLACEHOLDER";

	public C2DMIntentServiceReceiver()
	{
		// SENDER_ID also names the IntentService worker thread.
		super(SENDER_ID);
	}

	/**
	 * Handles a received push message.
	 *
	 * @param context
	 * @param intent
	 */
	private void handleReceivedMessage(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		for ( String key : extras.keySet() )
		{}
		String msg = extras.getString("message");
		String jvmpID = extras.getString("jvmp");
		String jvmpPseudo = extras.getString("jvmp_pseudo");
		String strBadge = extras.getString("badge");
		try
		{
			// parseInt throws NumberFormatException on null too, so a missing badge keeps the
			// stored count.
			int badge = Integer.parseInt(strBadge);
			SessionUtils.setBadgeCount(this.getApplicationContext(), badge);
		}
		catch ( NumberFormatException e )
		{
			// No readable badge: the stored count stays.
		}
		// The notification is broadcast only when the message names a jvmp.
		if ( !TextUtils.isEmpty(jvmpID) )
		{
			final Intent i = new Intent(context.getString(R.string.notification_IntentFilter));
			// setPackage limits delivery to this app's receivers; ordered delivery lets them run
			// by priority and stop the broadcast.
			i.setPackage(context.getPackageName());
			i.putExtra(context.getString(R.string.intent_extra_command_data_1), msg);
			i.putExtra(context.getString(R.string.intent_extra_command_data_2), jvmpID);
			i.putExtra(context.getString(R.string.intent_extra_command_data_3), jvmpPseudo);
			context.sendOrderedBroadcast(i, null);
		}
	}

	/**
	 * Acquires the wake lock and starts the service if the class name is a
	 * valid C2DMIntentServiceReceiver.
	 *
	 * @param context
	 * @param intent
	 * @param className
	 * @throws ClassNotFoundException
	 */
	public static void startReceiverService(Context context, Intent intent, String className) throws ClassNotFoundException
	{
		// The lock is created once and acquired on every call; a partial lock keeps only the CPU
		// awake.
		if ( wakeLock == null )
		{
			// this is the first time the receiver is called, create a lock on
			// the CPU
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
		}
		wakeLock.acquire();
		if ( className != null && !TextUtils.isEmpty(className) )
		{
			// Verifies against the class name that this is a valid
			// C2DMIntentServiceReceiver.
			@SuppressWarnings("unchecked")
			Class<C2DMIntentServiceReceiver> clazz = (Class<C2DMIntentServiceReceiver>) Class.forName(className);
			if ( C2DMIntentServiceReceiver.class.isAssignableFrom(clazz) )
			{
				intent.setClassName(context, className);
				try
				{
					// If the service cannot start, onHandleIntent never runs to release the lock.
					context.startService(intent);
				}
				catch ( Exception e )
				{
					// No service to release the lock: release it here.
					if ( wakeLock.isHeld() )
					{
						wakeLock.release();
					}
				}
			}
		}
	}

	private void onRegistrationFailed(Context context, String errorId)
	{
		notifyRegistrationChanged();
	}

	/**
	 * Tries to send to the server the registration id.
	 *
	 * @param context
	 * @param registrationId
	 */
	private void sendRegistration(final Context context, final String registrationId, final String senderId)
	{
		ValidCookieRequest request = new ValidCookieRequest(SessionUtils.getSessionToken(context), SessionUtils.getUserId(context), registrationId, true);

		ConnectionLoader loader = new ConnectionLoader(context);
		loader.addObserver(new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// une requête en échec répond par un PendingRequest
				if ( data instanceof CommandResult && ((CommandResult) data).getResult().getHttpCode() == HttpURLConnection.HTTP_OK )
				{
					// The id is stored locally only after the server answers HTTP 200.
					retryCount = 0;
					saveRegistrationAndReset(context, registrationId, senderId);
				}
				else
				{
					// The first failure retries once; a second failure gives up without saving the
					// id.
					if ( retryCount < 1 )
					{
						retryCount += 1;
						// Retry once to log the id.
						sendRegistration(context, registrationId, senderId);
					}
					else
					{
						// Nullifies the counter value.
						retryCount = 0;
					}
				}
			}
		});

		loader.load(request, true);
	}

	private void disableOldRegistration(final Context context, final String oldRegistrationId, final String newRegistrationId, final String senderId)
	{
		AppTokenRequest request = new AppTokenRequest(SessionUtils.getUserId(context), oldRegistrationId);

		DisableNotificationLoader loader = new DisableNotificationLoader(getApplicationContext());
		loader.addObserver(new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// une requête en échec répond par un PendingRequest
				if ( data instanceof CommandResult && ((CommandResult) data).getResult().getHttpCode() == HttpURLConnection.HTTP_OK )
				{
					retryCount = 0;
					sendRegistration(context, newRegistrationId, senderId);
				}
				else
				{
					// Even after two failed disables, the new id is still sent.
					if ( retryCount < 1 )
					{
						retryCount += 1;
						// Retry once to disable the old reg id.
						disableOldRegistration(context, oldRegistrationId, newRegistrationId, senderId);
					}
					else
					{
						// Give up disabling and send the new reg id.
						retryCount = 0;
						sendRegistration(context, newRegistrationId, senderId);
					}
				}
			}
		});

		loader.load(request, true);
	}

	private void notifyRegistrationChanged()
	{
		final ObservableHub hub = ObservableHub.getInstance();
		hub.notifyChanged();
	}

	private void onRegistered(Context context, String registrationId)
	{
		notifyRegistrationChanged();
	}

	/**
	 * Saves the registration id to the android preferences.
	 *
	 * @param context
	 * @param registrationId
	 */
	private void saveRegistrationAndReset(Context context, String registrationId, String senderId)
	{
		C2dmPreferences.saveRegistration(context, registrationId, senderId);
		onRegistered(context, registrationId);
	}

	private void onUnregisterComplete(Context context, String registrationId)
	{
		notifyRegistrationChanged();
	}

	protected void handleRegistrationIntent(Context context, Intent intent, String senderId)
	{
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");

		if ( unregistered != null )
		{
			// Remember we are unregistered
			C2dmPreferences.clearRegistration(context, senderId);
			onUnregisterComplete(context, registrationId);
		}
		else if ( error != null )
		{
			// we are not registered, can try again
			// Callback the Reg failed
			C2dmPreferences.clearRegistration(context, senderId);
			onRegistrationFailed(context, error);

			// Retry later if the service was not available
			if ( "SERVICE_NOT_AVAILABLE".equals(error) )
			{
				// The alarm uses the stored delay, and then the delay doubles: a stored 1000 ms
				// fires in 1 s, and the next failure waits 2000 ms. ELAPSED_REALTIME does not wake
				// the device.
				long backoff = C2dmPreferences.getRetryDelay(context, senderId);

				Intent retryIntent = new Intent("com.google.android.c2dm.intent.RETRY");
				// Request code 0 with the same intent reuses one PendingIntent, so setting it
				// again replaces any pending retry alarm.
				PendingIntent retryPIntent = PendingIntent.getBroadcast(context, 0, retryIntent, 0);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, retryPIntent);

				// Next retry should wait longer.
				backoff *= 2;
				C2dmPreferences.setRetryDelay(context, backoff, senderId);
			}
		}
		else
		{
			// Get the stored registration id.
			String oldRegistrationId = C2dmPreferences.getStoredRegistration(context, senderId);

			// With no old id the new one is saved without a server call. If an old id exists and
			// the user is logged in, the old one is disabled before the new one is sent. Logged
			// out, it is only saved locally.
			if ( TextUtils.isEmpty(oldRegistrationId) )
			{
				// No previous token: just save this one.
				saveRegistrationAndReset(context, registrationId, senderId);
			}
			else
			{
				// Check if the user is logged in.
				if ( SessionUtils.isLoggedIn(context) )
				{
					disableOldRegistration(context, oldRegistrationId, registrationId, senderId);
				}
				else
				{
					// Save the registration id.
					saveRegistrationAndReset(context, registrationId, senderId);
				}
			}
		}
	}

	@Override
	public void onHandleIntent(final Intent intent)
	{
		try
		{
			Context context = getApplicationContext();

			if ( intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION") )
			{
				handleRegistrationIntent(context, intent, SENDER_ID);
			}
			else if ( intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE") )
			{
				handleReceivedMessage(context, intent);
			}
			else if ( intent.getAction().equals("com.google.android.c2dm.intent.RETRY") )
			{
				// Retry.
				C2dmPreferences.retryRegistration(context, SENDER_ID);
			}
		}
		finally
		{
			// Release the power lock, so phone can get back to sleep.
			// The lock is reference counted by default, so multiple
			// messages are ok.
			if ( wakeLock != null )
			{
				// Releasing a lock that is not held throws, hence the check; this runs in finally,
				// so the lock is released even if handling throws.
				if ( wakeLock.isHeld() )
				{
					wakeLock.release();
				}
			}
		}
	}
}
