package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.activity.ActivityBoiteDeReception;
import com.prinevan.activity.ActivityBoiteEnvoi;
import com.prinevan.activity.ActivityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: the inbox and the sent box, opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public final AppHost host = new AppHost();
    private Activity box;
    private ListView list;
    private TextView empty;


    /** Logs in, presses a dashboard button and waits for the box's first page (or its empty text). */
    private void open(String pseudo, int button) {
        // The password is always the pseudo followed by "123", so "alice" logs in with "alice123".
        host.login(pseudo, pseudo + "123").findViewById(button).performClick();
        box = host.next();
        list = (ListView) box.findViewById(R.id.boite_de_reception_titlebar_ListView);
        empty = (TextView) box.findViewById(R.id.boite_de_reception_titlebar_TextViewError);
        // An empty box never lays out a row, so the wait must also end when the empty text shows.
        host.until(() -> empty.getVisibility() == View.VISIBLE || list.getChildCount() > 0);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are added,
     * so unwrap it before casting to BoiteAdapter.
     */
    private BoiteAdapter adapter() {
        return (BoiteAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
    }

    /**
     * Subjects are joined with a bar on both ends, so two items "A" and "B" give "|A|B|" and an
     * empty box gives "|".
     */
    private String subjects() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter().getCount(); i++) {
            s.append('|').append(((BoiteMessage) adapter().getItem(i)).getSujet());
        }
        return s.append('|').toString();
    }

    private String unreadCount() {
        return ((TextView) box.findViewById(R.id.boite_de_reception_TextView_message_count)).getText().toString().trim();
    }

    /**
     * getChildAt indexes only the laid-out rows. With the first visible position at 20, position
     * 22 is child 2.
     */
    private View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The resource id the drawable was inflated from tells the read envelope apart from the unread
     * one.
     */
    private int picto(int position) {
        return shadowOf(((ImageView) row(position).findViewById(R.id.forums_liste_topics_item_picto)).getDrawable())
                .getCreatedFromResId();
    }

    /**
     * The confirmation is found by its "dialog" tag. The step lets the confirmed request run.
     */
    private void confirm() {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) ((FragmentActivity) box)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
    }

    @Test
    public void theInboxListsTheDiscussionsWithUnreadMarksAndLoadsTheNextPageOnScroll() {
        open("alice", R.id.dashboard_button_boite_reception);
        assertTrue(box instanceof ActivityBoiteDeReception);
        // A first page holds 25 discussions. The scroll below brings the total to 29, so the
        // second page adds 4.
        assertEquals(25, adapter().getCount());
        assertEquals("3", unreadCount());
        assertTrue(subjects(), subjects().startsWith("|Merci alice|Offre incroyable|Lien vers la discussion|Soirée jeux samedi|Sujet 25|"));
        assertEquals(R.drawable.picto_enveloppe, picto(0));
        assertEquals(R.drawable.picto_enveloppe_gris, picto(1));
        assertEquals(R.drawable.picto_enveloppe, picto(2));

        // Selecting row 20 brings the end of the list into view, which triggers loading the next
        // page.
        list.setSelection(20);
        host.until(() -> adapter().getCount() == 29);
        assertTrue(subjects(), subjects().endsWith("|Sujet 5|Sujet 4|Sujet 3|Sujet 2|Sujet 1|"));
    }

    @Test
    public void openingARowOpensTheDiscussionAndMarksItRead() {
        open("alice", R.id.dashboard_button_boite_reception);
        list.performItemClick(row(0), 0, 0);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ActivityMessages.class.getName(), started.getComponent().getClassName());
        assertEquals("32", ((BoiteMessage) started.getSerializableExtra(box.getString(R.string.intent_extra_command_data_1))).getId());
        assertEquals(MessageBox.BOITE_RECEPTION, started.getSerializableExtra(box.getString(R.string.intent_extra_command_data_2)));
        // The grey envelope and the lower unread count appear only after this step, not on the
        // click itself.
        host.step();
        assertEquals(R.drawable.picto_enveloppe_gris, picto(0));
        assertEquals("2", unreadCount());
    }

    @Test
    public void selectedDiscussionsAreDeleted() {
        open("alice", R.id.dashboard_button_boite_reception);
        ((CheckBox) row(1).findViewById(R.id.boite_de_reception_item_checkbox)).setChecked(true);
        ((CheckBox) row(3).findViewById(R.id.boite_de_reception_item_checkbox)).setChecked(true);
        box.findViewById(R.id.boite_de_reception_titlebar_ImageButton_edit).performClick();
        host.step();
        confirm();
        // The delete completes asynchronously, so wait for the row to go before checking the
        // order.
        host.until(() -> !subjects().contains("Offre incroyable"));
        assertTrue(subjects(), subjects().startsWith("|Merci alice|Lien vers la discussion|Sujet 25|"));
        assertEquals("2", unreadCount());

        // A long press must report the event as consumed and offers deleting that single row.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0));
        host.step();
        confirm();
        host.until(() -> !subjects().contains("Merci alice"));
    }

    @Test
    public void aBoxEmptiedByADeleteShowsItsTextAndNoRow() {
        open("carol", R.id.dashboard_button_boite_reception);
        assertEquals(1, adapter().getCount());
        ((CheckBox) row(0).findViewById(R.id.boite_de_reception_item_checkbox)).setChecked(true);
        box.findViewById(R.id.boite_de_reception_titlebar_ImageButton_edit).performClick();
        host.step();
        confirm();
        host.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(box.getString(R.string.vous_n_avez_aucun_message_recu), empty.getText().toString());
        // getCount includes header and footer rows, so 0 also means none of those are left.
        assertEquals(0, list.getCount());
    }

    @Test
    public void anEmptyBoxShowsItsText() {
        // This user has no received discussion at all.
        open("troll", R.id.dashboard_button_boite_reception);
        assertEquals(box.getString(R.string.vous_n_avez_aucun_message_recu), empty.getText().toString());
        assertEquals(0, list.getCount());
    }

    @Test
    public void theSentBoxListsTheSentDiscussionsAndThePlusShowsAllRecipients() {
        open("carol", R.id.dashboard_button_boite_envoi);
        assertTrue(box instanceof ActivityBoiteEnvoi);
        assertEquals("|Soirée jeux samedi|", subjects());
        // The row shows only the first recipient. The plus is visible because the discussion has
        // more than one recipient.
        assertEquals("alice", ((TextView) row(0).findViewById(R.id.forums_liste_topics_item_pseudo)).getText().toString());
        View plus = row(0).findViewById(R.id.boite_de_reception_item_plus);
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        host.step();
        RecipientsDialogFragment dialog = (RecipientsDialogFragment) ((FragmentActivity) box)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("alice, bob", ((TextView) dialog.getView().findViewById(R.id.tous_les_destinataires_TextView_liste))
                .getText().toString());
    }

    @Test
    public void aSentRowWhoseRecipientsAllLeftShowsNoRecipientOnceRefreshed() {
        open("carol", R.id.dashboard_button_boite_envoi);
        TextView pseudo = (TextView) row(0).findViewById(R.id.forums_liste_topics_item_pseudo);
        assertEquals("alice", pseudo.getText().toString());
        // alice and bob leave "Soirée jeux samedi" from their own devices
        RemoteServiceClient client = RemoteServiceClient.getInstance(host.app);
        // The list is taken before sending, so both answers are collected into it.
        List<CommandResult> answers = host.answers();
        // Each user leaves discussion 26 from their own request. The test waits until both answers
        // are in.
        for (String user : new String[]{"1", "2"}) {
            client.sendCloseDiscussionRequest(new ParsedUrlRequest(host.app,
                    "jv://mp/quitte_discussion.php?id_discussion=26&id_user=" + user + "&box=1"), false);
        }
        host.until(() -> answers.size() == 2);
        // The row shows the departures only after the box is reloaded.
        shadowOf(box).clickMenuItem(R.id.menu_rafraichir);
        // A missing recipients object, a null list and an empty list all count as having no
        // recipient.
        host.until(() -> ((BoiteMessage) adapter().getItem(0)).getDestinataires() == null
                || ((BoiteMessage) adapter().getItem(0)).getDestinataires().getRecipients() == null
                || ((BoiteMessage) adapter().getItem(0)).getDestinataires().getRecipients().isEmpty());
        // The row is rebound only after the adapter's new data is laid out.
        host.step();
        assertEquals("", ((TextView) row(0).findViewById(R.id.forums_liste_topics_item_pseudo)).getText().toString());
        assertEquals(View.GONE, row(0).findViewById(R.id.boite_de_reception_item_plus).getVisibility());
    }

    @Test
    public void anErrorOverTheRecipientsDialogIsShownOnceHoweverOftenItComes() {
        open("carol", R.id.dashboard_button_boite_envoi);
        row(0).findViewById(R.id.boite_de_reception_item_plus).performClick();
        host.step();
        // The screen fragment sits in R.id.parent, under the recipients dialog.
        RequestFragment screen = (RequestFragment) ((FragmentActivity) box).getSupportFragmentManager()
                .findFragmentById(R.id.parent);
        screen.showErrorMessage("Pas de réseau");
        host.step();
        screen.showErrorMessage("Pas de réseau");
        screen.showDialog(box.getString(R.string.erreur), "Pas de réseau");
        host.step();
        long shown = 0;
        // Two error messages and a dialog are raised, yet exactly one AlertDialog may be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) shown++;
        }
        assertEquals(1, shown);
    }
}
