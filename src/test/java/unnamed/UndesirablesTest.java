package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.activity.ActivityAvertirIndesirable;
import com.prinevan.activity.ActivityIndesirables;
import com.prinevan.activity.ActivityMotDePasseOublie;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14, 15 and 16: undesirables, reporting a user, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class UndesirablesTest {

    @Rule
    public final AppHost host = new AppHost();
    private Activity undesirables;


    /** Opens the undesirables from the dashboard and returns the pseudos shown once loaded. */
    private String undesirables(Activity dashboard) {
        dashboard.findViewById(R.id.dashboard_button_indesirable).performClick();
        // Kept in a field so tests can keep using the screen after this helper returns.
        undesirables = host.next();
        assertTrue(undesirables instanceof ActivityIndesirables);
        ListView list = (ListView) undesirables.findViewById(R.id.indesirables_list_ListView);
        View empty = undesirables.findViewById(R.id.indesirables_list_TextViewError);
        // The list counts as loaded once the empty view shows or a first row appears.
        host.until(() -> empty.getVisibility() == View.VISIBLE || list.getChildCount() > 0);
        StringBuilder pseudos = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            pseudos.append(' ').append(((TextView) list.getChildAt(i).findViewById(R.id.indesirables_item_TextView_nom)).getText());
        }
        // The trim drops the leading space, and the result is "" when the list is empty.
        return pseudos.toString().trim();
    }

    /** Whether the tinted loading overlay (ActivityJv.showOverlay) covers the screen. */
    private static boolean overlaid(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The overlay is the content view's last child. It covers the screen only while there is
        // more than one child and that last child is visible.
        return content.getChildCount() > 1 && content.getChildAt(content.getChildCount() - 1).getVisibility() == View.VISIBLE;
    }

    private void clickDialog(Activity activity, int button) {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Lets the click's handlers run before the caller checks.
        host.step();
    }

    @Test
    public void theUndesirablesShowTheAccountsListAndARemovedPseudoLeavesIt() {
        Activity dashboard = host.login("alice", "alice123");
        assertEquals("troll", undesirables(dashboard));
        Activity screen = undesirables;
        // No overlay is left once the list has loaded.
        assertFalse(overlaid(screen));

        ListView list = (ListView) screen.findViewById(R.id.indesirables_list_ListView);
        list.getChildAt(0).findViewById(R.id.indesirables_item_ImageView_del).performClick();
        host.step();
        assertEquals(screen.getString(R.string.supprimer_le_pseudo_des_indesirables, "troll"), StartTest.dialogMessage(screen));
        clickDialog(screen, DialogInterface.BUTTON_POSITIVE);
        View empty = screen.findViewById(R.id.indesirables_list_TextViewError);
        host.until(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(overlaid(screen));

        // Reopening the list reloads it from the service, so the removal was kept there.
        assertEquals("", undesirables(dashboard));
    }

    @Test
    public void aRefreshAfterThePseudoWasRemovedElsewhereEmptiesTheList() {
        Activity dashboard = host.login("alice", "alice123");
        assertEquals("troll", undesirables(dashboard));
        Activity screen = undesirables;
        // troll is removed from another device
        RemoteServiceClient client = RemoteServiceClient.getInstance(host.app);
        // The answers are collected before sending, so a single answer shows the removal completed
        // before the refresh.
        List<CommandResult> answers = host.answers();
        client.sendRemoveUndesirableRequest(new UnblockUserRequest("1", "7"), false);
        host.until(() -> answers.size() == 1);
        shadowOf(screen).clickMenuItem(R.id.menu_rafraichir);
        View empty = screen.findViewById(R.id.indesirables_list_TextViewError);
        host.until(() -> empty.getVisibility() == View.VISIBLE);
        // The extra step lets the list drop its rows after the empty view shows.
        host.step();
        assertEquals(0, ((ListView) screen.findViewById(R.id.indesirables_list_ListView)).getChildCount());
    }

    @Test
    public void reportingASenderWithAReasonEndsOnTheConfirmationAndBlocksThem() {
        Activity dashboard = host.login("alice", "alice123");
        // message 37: bob's answer in discussion 29, as the discussion's alert link carries it
        Activity report = host.launch(new Intent("com.quabezo.action.VIEW", Uri.parse("jv://mp/info_alerte_ws?id_message=37")));
        assertTrue(report instanceof ActivityAvertirIndesirable);
        ViewGroup admin = (ViewGroup) report.findViewById(R.id.avertir_indesirable_Administrateur);
        ViewGroup pseudo = (ViewGroup) report.findViewById(R.id.avertir_indesirable_pseudo);
        // Both sections show only once the message has loaded.
        host.until(() -> admin.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pseudo.getVisibility());
        assertFalse(overlaid(report));
        // Validating stays hidden until a reason is chosen.
        assertEquals(View.GONE, report.findViewById(R.id.avertir_indesirable_valider).getVisibility());

        admin.getChildAt(0).performClick();
        host.step();
        ViewGroup reasons = (ViewGroup) report.findViewById(R.id.avertir_liste_LinearLayout);
        // The third row is the "Spam" reason.
        assertEquals("Spam", ((TextView) reasons.getChildAt(2)).getText().toString());
        reasons.getChildAt(2).performClick();
        host.step();
        // The first child of the pseudo section asks to block bob as well.
        pseudo.getChildAt(0).performClick();
        report.findViewById(R.id.avertir_indesirable_valider).performClick();
        host.until(() -> report.findViewById(R.id.confirmation_text) != null);

        assertEquals(report.getString(R.string.votre_alerte_a_ete_envoyee) + "\n\n"
                        + report.getString(R.string.pseudo_a_ete_ajoute_a_votre_liste_des_indesirables, "bob"),
                ((TextView) report.findViewById(R.id.confirmation_text)).getText().toString());
        // The alert is recorded as pseudo|discussion|message|reason.
        assertEquals("alice|29|37|Spam", host.web.getLastAlert());
        assertFalse(overlaid(report));
        report.findViewById(R.id.confirmation_button).performClick();
        assertTrue(report.isFinishing());
        // bob is added after troll.
        assertEquals("troll bob", undesirables(dashboard));
    }

    @Test
    public void aMalformedAlertLinkOrOnesOwnMessageClosesTheReport() {
        host.login("alice", "alice123");
        Activity malformed = host.launch(new Intent("com.quabezo.action.VIEW", Uri.parse("jv://mp/info_alerte_ws?id_message=abc")));
        assertTrue(malformed.isFinishing());
        // A non-numeric id closes the report with a toast and makes no request.
        assertEquals(malformed.getString(R.string.erreur_format_non_valide), ShadowToast.getTextOfLatestToast());

        // message 36: alice's own, in discussion 29
        Activity own = host.launch(new Intent("com.quabezo.action.VIEW", Uri.parse("jv://mp/info_alerte_ws?id_message=36")));
        host.until(() -> StartTest.dialogMessage(own) != null);
        assertEquals("Vous ne pouvez pas signaler votre propre message.", StartTest.dialogMessage(own));
        clickDialog(own, DialogInterface.BUTTON_POSITIVE);
        assertTrue(own.isFinishing());
        // No alert is sent for one's own message.
        assertNull(host.web.getLastAlert());
    }

    /** Types the entry in the forgotten-password form opened from the login screen, and sends it. */
    private Activity lostPassword(String entry) {
        Activity settings = host.start();
        settings.findViewById(R.id.login_btn_mot_de_passe_oublie).performClick();
        Activity form = host.next();
        assertTrue(form instanceof ActivityMotDePasseOublie);
        ((EditText) form.findViewById(R.id.recup_mot_de_passe_EditText)).setText(entry);
        // The send button's container shows once an entry is typed.
        assertEquals(View.VISIBLE, form.findViewById(R.id.login_RelativeLayout_Envoyer).getVisibility());
        form.findViewById(R.id.login_Button_Envoyer).performClick();
        host.step();
        return form;
    }

    @Test
    public void aForgottenPasswordForAPseudoOrAnEmailEndsOnMotDePasseEnvoye() {
        for (String[] entry : new String[][]{{"bob", "bob"}, {"carol@example.com", "carol"}}) {
            Activity form = lostPassword(entry[0]);
            host.until(() -> form.findViewById(R.id.confirmation_text) != null);
            assertEquals(form.getString(R.string.mot_de_passe_envoye),
                    ((TextView) form.findViewById(R.id.confirmation_text)).getText().toString());
            // An email entry reaches the service as the account's pseudo, here carol.
            assertEquals(entry[1], host.web.getLastLostPasswordRequest());
            assertFalse(overlaid(form));
        }
    }

    @Test
    public void anInvalidEntryIsRefusedByTheFormAndAnUnknownOneByTheService() {
        // The space and "!" make the entry invalid. The form refuses it before any request.
        Activity form = lostPassword("a b!");
        assertEquals(form.getString(R.string.le_champs_pseudo_ou_email_est_invalide), StartTest.dialogMessage(form));
        assertNull(host.web.getLastLostPasswordRequest());

        Activity unknown = lostPassword("personne");
        host.until(() -> StartTest.dialogMessage(unknown) != null);
        assertTrue(StartTest.dialogMessage(unknown), StartTest.dialogMessage(unknown).contains("Aucun compte"));
        // An unknown account gives an error dialog and no confirmation.
        assertNull(unknown.findViewById(R.id.confirmation_text));
    }
}
