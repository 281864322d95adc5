package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.activity.ActivityDashboard;
import com.prinevan.activity.ActivitySettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 4 and 18: start, log in, log out, dashboard, info. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppHost host = new AppHost();

    static String dialogMessage(Activity activity) {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        // Null when no fragment tagged "dialog" is shown.
        return dialog == null ? null : dialog.getMessage();
    }

    @Test
    public void startWithoutSessionOpensTheLoginFormAndTheInfo() {
        Activity screen = host.start();
        assertTrue(screen instanceof ActivitySettings);
        // The pseudo (1) and password (2) fields exist only while logged out. Logging out brings
        // them back.
        assertNotNull(screen.findViewById(1));
        assertNotNull(screen.findViewById(2));
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.info_TextView_version)).getText().toString());
    }

    @Test
    public void loginOpensTheDashboardAndIsKeptForTheNextStart() {
        Activity dashboard = host.login("alice", "alice123");
        assertTrue(dashboard instanceof ActivityDashboard);
        assertTrue(((TextView) dashboard.findViewById(R.id.dashboard_TextView_pseudo)).getText().toString().contains("alice"));
        // Trimmed because the count text may carry spaces around the number.
        assertEquals("3", ((TextView) dashboard.findViewById(R.id.dashboard_TextView_message_count)).getText().toString().trim());
        assertEquals("1", SessionUtils.getUserId(host.app));

        // The stored session makes the next start open the dashboard directly.
        assertTrue(host.start() instanceof ActivityDashboard);
    }

    @Test
    public void theKeyboardsDoneActionOnThePasswordLogsIn() {
        Activity settings = host.start();
        ((EditText) settings.findViewById(1)).setText("alice");
        EditText password = (EditText) settings.findViewById(2);
        password.setText("alice123");
        // The keyboard's Done action on the password field sends the form as the button does.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.until(settings::isFinishing);
        assertTrue(host.next() instanceof ActivityDashboard);
    }

    @Test
    public void aWrongPasswordShowsTheServicesErrorAndAnEmptyPseudoTheFormsMessage() {
        Activity settings = host.start();
        ((EditText) settings.findViewById(1)).setText("alice");
        ((EditText) settings.findViewById(2)).setText("faux123");
        settings.findViewById(R.id.login_Button_Envoyer).performClick();
        host.until(() -> dialogMessage(settings) != null);
        // The message comes from the service, so only the "passe" in it is checked.
        assertTrue(dialogMessage(settings), dialogMessage(settings).contains("passe"));
        assertFalse(SessionUtils.isLoggedIn(host.app));

        ((ConfirmDialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        // Lets the dismissal finish, so the next lookup finds only the new dialog.
        host.step();
        ((EditText) settings.findViewById(1)).setText("");
        settings.findViewById(R.id.login_Button_Envoyer).performClick();
        // An empty pseudo is refused before any request, so one step is enough.
        host.step();
        assertEquals(settings.getString(R.string.le_pseudo_n_est_pas_valide), dialogMessage(settings));
    }

    @Test
    public void logoutFromTheSettingsBringsTheFormBack() {
        Activity dashboard = host.login("alice", "alice123");
        shadowOf(dashboard).clickMenuItem(R.id.menu_parametres);
        Activity settings = host.next();
        assertEquals(settings.getString(R.string.se_deconnecter),
                ((TextView) settings.findViewById(R.id.login_Button_Envoyer)).getText().toString());
        settings.findViewById(R.id.login_Button_Envoyer).performClick();
        host.step();
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) ((FragmentActivity) settings)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the logout run after the confirmation before the session is checked.
        host.step();
        assertFalse(SessionUtils.isLoggedIn(host.app));
        assertNotNull(settings.findViewById(1));
        assertEquals(settings.getString(R.string.se_connecter),
                ((TextView) settings.findViewById(R.id.login_Button_Envoyer)).getText().toString());
    }

    @Test
    public void aLoginAnswerWithoutAProfileIsStillStored() {
        // A login answer with a cookie, an id and an unread count but no profile element.
        ConnectionResponse response = (ConnectionResponse) new ConnectionParser().parse(new ByteArrayInputStream(
                "<connexion><cookie>T</cookie><id_user>42</id_user><nonlu>2</nonlu></connexion>".getBytes(StandardCharsets.UTF_8)));
        // An array so the lambda can set the flag.
        boolean[] done = new boolean[1];
        new PostResultHandler(host.app, null, (success, params) -> done[0] = success).execute(response);
        host.until(() -> done[0]);
        assertTrue(SessionUtils.isLoggedIn(host.app));
        assertEquals("42", SessionUtils.getUserId(host.app));
        // The answer's nonlu of 2 becomes the stored message count.
        assertEquals(2, SessionUtils.getMessageCount(host.app));
    }
}
