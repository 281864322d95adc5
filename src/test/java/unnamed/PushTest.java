package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.activity.ActivityMessages;
import com.prinevan.c2dm.C2DMIntentServiceReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: push. The test plays C2DM: its intents go to the app's receiver as the service sends them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Rule
    public final AppHost host = new AppHost();

    /** Broadcasts a C2DM intent to the app; runs the service its receiver starts, as the system would. */
    private void c2dm(String action, String... extras) {
        // Category and package both carry the app's package name, so only the app's own receiver
        // matches, as it does for an intent sent by C2DM.
        Intent intent = new Intent(action).addCategory(host.app.getPackageName()).setPackage(host.app.getPackageName());
        // Extras come as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        host.app.sendBroadcast(intent);
        // The receiver only starts the service. Running it here lets the caller assert on the
        // broadcast's effects straight away.
        runStartedService();
    }

    /** The next service intent the app started other than ServiceJvMp's. */
    private Intent started() {
        // Steps first so that service starts queued by the last action are recorded before the
        // list is read.
        host.step();
        // Returns null when nothing was started. Callers that use the intent without checking then
        // fail with a NullPointerException, not an assertion.
        return host.otherServices.isEmpty() ? null : host.otherServices.remove(0);
    }

    private void runStartedService() {
        Intent started = started();
        // Fails if the next started service is any other one, so a stray start earlier in the
        // queue shows up here.
        assertEquals(C2DMIntentServiceReceiver.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread, after create(). The started intent
        // serves both to build the service and as the handled intent.
        Robolectric.buildService(C2DMIntentServiceReceiver.class, started).create().get().onHandleIntent(started);
        // Lets the work the service posted, such as requests and broadcasts, run before returning.
        host.step();
    }

    private String stored() {
        return C2dmPreferences.getStoredRegistration(host.app, C2DMIntentServiceReceiver.SENDER_ID);
    }

    /** Logs in; the registration the app then asks of C2DM is the first test's. */
    private Activity loggedIn() {
        Activity dashboard = host.login("alice", "alice123");
        // Drops the service starts queued by the login, including the registration request, so
        // started() sees only what the test does next.
        host.otherServices.clear();
        return dashboard;
    }

    private static AlertDialog dialog(Activity activity) {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        // Null when no fragment tagged "dialog" is shown.
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    @Test
    public void theTokenIsSentWithTheLoginAndARenewedOneWhileLoggedIn() {
        Activity settings = host.start();
        Intent register = started();
        assertNotNull("the app asks C2DM for a registration", register);
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals(C2DMIntentServiceReceiver.SENDER_ID, register.getStringExtra("sender"));
        c2dm(REGISTRATION, "registration_id", "jeton-1");
        // The token is stored under SENDER_ID before any login, so the login can carry it.
        assertEquals("jeton-1", stored());

        ((EditText) settings.findViewById(1)).setText("alice");
        ((EditText) settings.findViewById(2)).setText("alice123");
        settings.findViewById(R.id.login_Button_Envoyer).performClick();
        host.until(settings::isFinishing);
        assertEquals("jeton-1", host.web.getPushToken("alice"));

        // C2DM renews the registration: the old token is disabled (36), the new one sent (35), then stored
        c2dm(REGISTRATION, "registration_id", "jeton-2");
        // Waits instead of stepping once, because the token is stored only after the requests to
        // the service have gone over HTTP.
        host.until(() -> "jeton-2".equals(stored()));
        assertEquals("jeton-2", host.web.getPushToken("alice"));
    }

    @Test
    public void aReceivedMessageSetsTheBadgeAndOffersToOpenOrReloadTheDiscussion() {
        Activity dashboard = loggedIn();
        // All extras are strings, the badge included: "4" here, not the number 4.
        c2dm(RECEIVE, "message", "bob : Nouveau message", "jvmp", "26", "jvmp_pseudo", "bob", "badge", "4");
        AlertDialog offer = dialog(dashboard);
        assertEquals(dashboard.getString(R.string.consulter), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        // Choosing the positive button opens the discussion as a new activity.
        Activity discussion = host.next();
        assertTrue(discussion instanceof ActivityMessages);
        TextView title = discussion.findViewById(R.id.messages_TextView_title);
        host.until(() -> "Soirée jeux samedi".equals(title.getText().toString()));

        // the same discussion is open: the app offers to reload it
        c2dm(RECEIVE, "message", "bob : Encore un", "jvmp", "26", "jvmp_pseudo", "bob", "badge", "5");
        // The dialog now belongs to the discussion, not the dashboard, because the discussion is
        // in front.
        AlertDialog reload = dialog(discussion);
        assertEquals(discussion.getString(R.string.recharger), reload.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // the message goes to the app's own screens only
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            // Only broadcasts with the app's notification action are checked. Others may carry no
            // package.
            if (sent.getAction().equals(host.app.getString(R.string.notification_IntentFilter))) {
                assertEquals(host.app.getPackageName(), sent.getPackage());
            }
        }

        // the app opened again: its dashboard shows the pushed unread count
        assertEquals("5", ((TextView) host.start().findViewById(R.id.dashboard_TextView_message_count)).getText().toString().trim());
    }

    @Test
    public void aMessageWithoutABadgeIsStillOfferedAndAFailedStartReleasesTheWakeLock() throws Exception {
        Activity dashboard = loggedIn();
        c2dm(RECEIVE, "message", "bob : Nouveau message", "jvmp", "26", "jvmp_pseudo", "bob");
        assertNotNull(dialog(dashboard));
        // Without a badge extra, the count stays at the 3 it had after the login.
        assertEquals("3", ((TextView) host.start().findViewById(R.id.dashboard_TextView_message_count)).getText().toString().trim());

        // A context whose startService throws, as a refused start does.
        Context refusing = new ContextWrapper(host.app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("not allowed to start service");
            }
        };
        // Called directly so the failing path runs without a broadcast.
        C2DMIntentServiceReceiver.startReceiverService(refusing, new Intent(RECEIVE), C2DMIntentServiceReceiver.class.getName());
        // The wake lock is a static field that is read by reflection. If it is still held after
        // the start throws, the test fails.
        Field wakeLock = C2DMIntentServiceReceiver.class.getDeclaredField("wakeLock");
        wakeLock.setAccessible(true);
        assertFalse(((PowerManager.WakeLock) wakeLock.get(null)).isHeld());
    }

    @Test
    public void errorsTakeTheRetryBranches() throws Exception {
        loggedIn();
        // C2DM not available: the registration is retried later, each time after a longer delay
        c2dm(REGISTRATION, "error", "SERVICE_NOT_AVAILABLE");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        // The first retry is due 30000 ms from now. The Robolectric clock does not move in
        // between, so the sum is exact.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The stored delay has doubled for the next failure: 30000 × 2 = 60000.
        assertEquals(60000, C2dmPreferences.getRetryDelay(host.app, C2DMIntentServiceReceiver.SENDER_ID));
        // Firing the alarm's PendingIntent replays the retry. The service it starts then asks C2DM
        // for a registration again.
        alarms.peekNextScheduledAlarm().operation.send();
        runStartedService();
        Intent register = started();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals(C2DMIntentServiceReceiver.SENDER_ID, register.getStringExtra("sender"));

        // the service answers the registration requests with an error: each is retried once, then given up
        C2dmPreferences.saveRegistration(host.app, "jeton-1", C2DMIntentServiceReceiver.SENDER_ID);
        // Stops the app's web server so the failing one can bind the same port the app sends to.
        host.web.stop();
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer failing = HttpServer.create(new InetSocketAddress(host.web.getPort()), 0);
        failing.createContext("/", ex -> {
            // Counts requests per path. It is a ConcurrentHashMap because server threads update it
            // while the test thread reads it.
            hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            // A length of -1 sends the 500 with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            c2dm(REGISTRATION, "registration_id", "jeton-2");
            // two tries of 36, then two of 35 (RemoteLoader fetches each twice)
            host.until(() -> hits.getOrDefault("/mp/valid_cookie.php", 0) == 4);
            // After the fourth request, 300 ms more of wall time lets any extra tries arrive, so
            // the exact counts below would see them.
            long answered = System.currentTimeMillis() + 300;
            host.until(() -> System.currentTimeMillis() > answered);
            assertEquals(4, (int) hits.get("/mp/disable_notification.php"));
            // Both requests failed, so the old token stays stored.
            assertEquals("jeton-1", stored());
        } finally {
            // stop(0) closes at once, freeing the port for the next test.
            failing.stop(0);
        }
    }
}
