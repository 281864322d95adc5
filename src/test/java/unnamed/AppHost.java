package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.prinevan.R;
import com.prinevan.service.AIDLService;
import com.prinevan.service.ServiceJvMp;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.WebService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, which neither starts nor binds services by itself: it runs the
 * stand-in web service on the port of the ws_base setting, creates ServiceJvMp, answers the app's
 * bindService with its binder, hands the service each intent the app starts, and idles the main
 * looper until the answers are back. A JUnit rule: each test gets a fresh stand-in and service.
 */
public final class AppHost extends ExternalResource {

    public Application app;
    public WebService web;
    public ServiceJvMp service;
    /**
     * Counts up across the test from 1, so each onStartCommand gets a new start id, as the system
     * would give.
     */
    private int startId;
    /**
     * The activity last launched; null until the first launch. launch() pauses it, or destroys it
     * when it is finishing, before building the next one.
     */
    private ActivityController<? extends Activity> current;
    /** Intents the app started for services other than ServiceJvMp (C2DM's). */
    public final List<Intent> otherServices = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app keeps these as static singletons: each test starts with a new application
        for (Class<?> c : new Class<?>[]{RemoteServiceClient.class, DataStore.class, DiskBitmapCache.class,
                BitmapMemoryCache.class, DatabaseHolder.JeuxDatabaseHelper.class}) {
            // Each listed class must declare a static field named instance, or before() fails with
            // NoSuchFieldException.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The port is taken from the ws_base URL so the app's requests reach this server. A
        // ws_base without an explicit port gives -1 here.
        web = new WebService(Uri.parse(app.getString(R.string.ws_base)).getPort(),
                Paths.get("stubs/service/comptes.txt"));
        web.start();
        // setupService also runs the service's onCreate.
        service = Robolectric.setupService(ServiceJvMp.class);
        ShadowApplication shadowApp = shadowOf(app);
        // Registered before any activity starts, so the app's first bindService already gets this
        // binder.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, ServiceJvMp.class),
                service.onBind(new Intent(AIDLService.class.getName())));
    }

    /** Runs the host until the condition holds (10 s at most). */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any step, so one that already holds returns without
        // running the host.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            step();
        }
    }

    /** Runs the host until the condition holds, moving the clock on: ImageDownloader sends its tasks with a delay. */
    public void waitFor(BooleanSupplier condition) {
        until(() -> {
            // Each check first moves the main looper's clock on by 100 ms, so delayed messages
            // fall due. until() then runs step() as usual.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Hands the started intents to the service and runs what is due on the main looper. */
    public void step() {
        // Idling first means services started by what just ran on the main looper are picked up
        // below in this same step.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Drains every started service intent. Intents started during onStartCommand are taken by
        // this same loop.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Only an intent naming ServiceJvMp goes to the service. An intent with the
            // AIDLService action and no such component is dropped. Every other intent is recorded.
            if (started.getComponent() != null && ServiceJvMp.class.getName().equals(started.getComponent().getClassName())) {
                // Flags are 0. Start ids count 1, 2, 3… as the system's do.
                service.onStartCommand(started, 0, ++startId);
            } else if (!AIDLService.class.getName().equals(started.getAction())) {
                otherServices.add(started);
            }
        }
        try {
            // A short real pause lets the server and download threads make progress between idles.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** The answers the app's service client delivers from now on, to requests a test sends as another device would. */
    public List<CommandResult> answers() {
        List<CommandResult> answers = new ArrayList<>();
        // Each call adds one more observer, which stays for the rest of the test. The list fills
        // as results arrive; it is not a snapshot.
        RemoteServiceClient.getInstance(app).addObserver((observable, data) -> {
            if (data instanceof CommandResult) answers.add((CommandResult) data);
        });
        return answers;
    }

    /** Launches the app as the launcher does and returns the screen it opens once started. */
    public Activity start() {
        // An implicit launcher intent; launch() resolves it through the package manager.
        Activity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()));
        // The activity started here finishes itself once its work is done. The screen it started
        // is then taken by next().
        until(splash::isFinishing);
        return next();
    }

    /** Logs in from the login form the app opens, and returns the dashboard. */
    public Activity login(String pseudo, String password) {
        Activity settings = start();
        ((EditText) settings.findViewById(1)).setText(pseudo);
        ((EditText) settings.findViewById(2)).setText(password);
        settings.findViewById(R.id.login_Button_Envoyer).performClick();
        until(settings::isFinishing);
        return next();
    }

    /** The next activity the app started, as the manifest resolves its intent; null when none. */
    public Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /** Starts an activity as the system would: created, started and resumed. */
    public Activity launch(Intent intent) {
        try {
            // An explicit intent names its class. Otherwise the first activity that resolves is
            // used, and an intent nothing resolves throws IndexOutOfBoundsException.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // the activity left behind is paused, or destroyed when it finished, as the system does
            if (current != null && current.get().isFinishing()) {
                current.pause().stop().destroy();
            } else if (current != null) {
                current.pause();
            }
            // setup() creates, starts and resumes the activity and makes it visible, so the
            // returned activity is already resumed.
            current = Robolectric.buildActivity(type, intent).setup();
            return current.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        // Stopping the server frees the port, so the next test's before() can serve on the same
        // port again.
        web.stop();
    }
}
