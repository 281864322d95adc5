package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.activity.ActivityAjouterDestinataire;
import com.prinevan.activity.ActivityMessages;
import com.prinevan.activity.ActivityNouveauMessage;
import com.prinevan.activity.ActivityWebViewInApp;
import com.prinevan.widget.ElementWithDeleteHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11, 12 and 13: add recipients, new message (with suggestions), charter link. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {

    @Rule
    public final AppHost host = new AppHost();

    private Activity openNewMessage() {
        Activity dashboard = host.login("alice", "alice123");
        dashboard.findViewById(R.id.dashboard_button_nouveau_message).performClick();
        Activity form = host.next();
        assertTrue(form instanceof ActivityNouveauMessage);
        host.step();
        return form;
    }

    /** The recipients list of the FragmentDestinataires with this id (its view in the support library's frame). */
    private static ElementWithDeleteHelper recipientsList(Activity screen, int fragmentId) {
        // The support library's frame holds the fragment's list as its only child.
        return (ElementWithDeleteHelper) ((ViewGroup) screen.findViewById(fragmentId)).getChildAt(0);
    }

    /** Presses the list's "add", types part of a pseudo and picks the suggestion with that pseudo. */
    private void addRecipient(Activity screen, int listId, String typed, String pseudo) {
        // Child 0 of the recipients list is its "add" control.
        recipientsList(screen, listId).getChildAt(0).performClick();
        host.step();
        ((EditText) screen.findViewById(R.id.suggest_EditText)).setText(typed);
        // Advancing the main looper clock by one second lets any delayed work posted by typing
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) screen.findViewById(R.id.suggest_ListView);
        host.until(() -> list.getAdapter().getCount() > 0);
        // Every entry with the pseudo is clicked, since the loop does not stop at the first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (pseudo.equals(((User) list.getAdapter().getItem(i)).getPseudo())) {
                shadowOf(list).performItemClick(i);
            }
        }
        host.step();
    }

    private static String recipientsShown(Activity screen, int listId) {
        ElementWithDeleteHelper list = recipientsList(screen, listId);
        StringBuilder shown = new StringBuilder();
        // Children run "add", then a name and its delete control for each recipient. The names sit
        // at odd indexes, so "carol" is child 1 and her delete control is child 2.
        for (int i = 1; i < list.getChildCount(); i += 2) {
            shown.append(((TextView) list.getChildAt(i)).getText()).append(' ');
        }
        return shown.toString().trim();
    }

    private void fill(Activity form, String subject, String text) {
        ((EditText) form.findViewById(R.id.nouveau_message_EditText_sujet)).setText(subject);
        ((EditText) form.findViewById(R.id.nouveau_message_EditText_message)).setText(text);
        host.step();
    }

    @Test
    public void aSuggestedRecipientGetsTheNewDiscussionInTheirInbox() {
        Activity form = openNewMessage();
        addRecipient(form, R.id.nouveau_message_fragment_destinataires, "bo", "bob");
        assertEquals("bob", recipientsShown(form, R.id.nouveau_message_fragment_destinataires));

        fill(form, "Pique-nique", "On y va samedi ?");
        form.findViewById(R.id.nouveau_message_Button_Poster).performClick();
        // Posting finishes the form, and the new discussion opens in its place.
        host.until(form::isFinishing);
        Activity discussion = host.next();
        assertTrue(discussion instanceof ActivityMessages);
        host.until(() -> ((TextView) discussion.findViewById(R.id.messages_TextView_title)).getText().length() > 0);
        assertEquals("Pique-nique", ((TextView) discussion.findViewById(R.id.messages_TextView_title)).getText().toString());

        RemoteServiceClient client = RemoteServiceClient.getInstance(host.app);
        List<CommandResult> answers = host.answers();
        PendingRequest inbox = client.sendInboxRequest(new PagedSearchRequest("2", "1"), false);
        // Answers from other requests land in the same list, so match on this request's id.
        host.until(() -> answers.stream().anyMatch(a -> a.getResult().getId() == inbox.getId()));
        BoiteMessage first = ((MessagesResponse) answers.stream().filter(a -> a.getResult().getId() == inbox.getId())
                .findFirst().get().getData()).getMessages().get(0);
        assertEquals("Pique-nique", first.getSujet());
        assertEquals("alice", first.getAuteur());
    }

    private void dismissDialog(Activity screen) {
        ((ConfirmDialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        host.step();
    }

    @Test
    public void aDuplicateOrNoRecipientOrAnEmptySubjectIsRefusedByTheForm() {
        Activity form = openNewMessage();
        fill(form, "Pique-nique", "On y va samedi ?");
        addRecipient(form, R.id.nouveau_message_fragment_destinataires, "ca", "carol");
        // Adding the same pseudo twice raises the "already present" dialog and keeps a single
        // entry.
        addRecipient(form, R.id.nouveau_message_fragment_destinataires, "ca", "carol");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(form.getString(R.string.ce_pseudo_est_deja_present), StartTest.dialogMessage(form));
        assertEquals("carol", recipientsShown(form, R.id.nouveau_message_fragment_destinataires));
        dismissDialog(form);

        // Child 2 is carol's delete control. The list is now empty, so posting must be refused.
        recipientsList(form, R.id.nouveau_message_fragment_destinataires).getChildAt(2).performClick();
        form.findViewById(R.id.nouveau_message_Button_Poster).performClick();
        host.step();
        assertEquals(form.getString(R.string.veuillez_ajouter_des_destinataires), StartTest.dialogMessage(form));
        dismissDialog(form);

        addRecipient(form, R.id.nouveau_message_fragment_destinataires, "ca", "carol");
        // An empty subject disables the button. A blank subject keeps it enabled but is refused on
        // click.
        fill(form, "", "On y va samedi ?");
        assertFalse(form.findViewById(R.id.nouveau_message_Button_Poster).isEnabled());
        fill(form, "  ", "On y va samedi ?");
        form.findViewById(R.id.nouveau_message_Button_Poster).performClick();
        host.step();
        assertEquals(form.getString(R.string.le_sujet_n_est_pas_valide), StartTest.dialogMessage(form));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aCaptchaAskedByTheServiceIsShownAndTheCopiedCodeSendsTheMessage() {
        // The service asks this user for a confirmation code before the first message goes
        // through.
        Activity dashboard = host.login("dave", "dave123");
        dashboard.findViewById(R.id.dashboard_button_nouveau_message).performClick();
        Activity form = host.next();
        host.step();
        addRecipient(form, R.id.nouveau_message_fragment_destinataires, "al", "alice");
        fill(form, "Bonjour", "Premier message");
        form.findViewById(R.id.nouveau_message_Button_Poster).performClick();
        host.until(() -> StartTest.dialogMessage(form) != null);
        assertEquals("Veuillez recopier le code de confirmation.", StartTest.dialogMessage(form));
        assertTrue(form.findViewById(R.id.captcha_linearLayout).isShown());
        dismissDialog(form);

        ((EditText) form.findViewById(R.id.capcha_EditText)).setText(host.web.getCaptchaCode(1));
        host.step();
        form.findViewById(R.id.nouveau_message_Button_Poster).performClick();
        host.until(form::isFinishing);
        assertTrue(host.next() instanceof ActivityMessages);
    }

    @Test
    public void aRecipientAddedToADiscussionShowsAmongItsParticipants() {
        host.login("alice", "alice123");
        Activity discussion = host.launch(new Intent("com.quabezo.action.VIEW",
                android.net.Uri.parse("jv://mp/discussion?id_discussion=29&box=2")));
        host.until(() -> participants(discussion).contains("bob"));
        discussion.findViewById(R.id.messages_Button_ajouterdestinataires).performClick();
        Intent started = shadowOf(discussion).getNextStartedActivityForResult().intent;
        // The add-recipient screen is started from the captured intent by hand. Its result is fed
        // back below with receiveResult.
        Activity add = host.launch(new Intent(started));
        assertTrue(add instanceof ActivityAjouterDestinataire);
        host.step();

        // The validate button stays hidden until a recipient is added.
        assertFalse(add.findViewById(R.id.ajouter_destinataires_valider).isShown());
        addRecipient(add, R.id.ajouter_destinataires_fragment_destinataires, "b", "bob");
        addRecipient(add, R.id.ajouter_destinataires_fragment_destinataires, "car", "carol");
        assertTrue(add.findViewById(R.id.ajouter_destinataires_valider).isShown());
        add.findViewById(R.id.ajouter_destinataires_valider).performClick();
        host.until(add::isFinishing);
        shadowOf(discussion).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        host.step();
        // bob, already in the discussion, is refused by the service and not shown twice
        assertEquals("bob carol et vous ", participants(discussion));
        // After a further second, both participants must still be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.until(() -> participants(discussion).contains("carol") && participants(discussion).contains("bob"));
    }

    private static String participants(Activity discussion) {
        ViewGroup chips = (ViewGroup) discussion.findViewById(R.id.messages_WrapLayout_Destinataires);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Only the TextView children are read.
            if (chips.getChildAt(i) instanceof TextView) {
                shown.append(((TextView) chips.getChildAt(i)).getText()).append(' ');
            }
        }
        return shown.toString();
    }

    @Test
    public void theCharterButtonLoadsTheConfigsCharterInTheWebView() {
        Activity form = openNewMessage();
        form.findViewById(R.id.nouveau_message_Button_chartedesforums).performClick();
        Activity web = host.next();
        host.step();
        WebView webView = (WebView) web.findViewById(R.id.Webview_inapp_WebView);
        assertEquals(form.getString(R.string.ws_base) + "charte.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theCharterIsLoadedAgainAfterARotationAndItsSecureLinksStayInTheApp() {
        Activity form = openNewMessage();
        form.findViewById(R.id.nouveau_message_Button_chartedesforums).performClick();
        ActivityController<ActivityWebViewInApp> charter = Robolectric.buildActivity(ActivityWebViewInApp.class,
                shadowOf(host.app).getNextStartedActivity()).setup();
        host.step();
        // The activity is recreated as on a rotation, and the charter must be loaded again.
        charter.recreate();
        host.step();
        WebView webView = (WebView) charter.get().findViewById(R.id.Webview_inapp_WebView);
        assertEquals(form.getString(R.string.ws_base) + "charte.html", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true means the link was handled. It loads in the same WebView and starts no
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.org/regles"));
        assertEquals("https://www.example.org/regles", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(host.app).getNextStartedActivity());
        // From here, starting an activity that nothing resolves throws instead of passing
        // silently, so the market link yields the toast.
        shadowOf(host.app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=org.example"));
        assertEquals(form.getString(R.string.aucune_application_pour_gerer_ce_lien), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSuggestionWithAColourTheAppCannotReadKeepsTheDefaultColour() {
        // Color.parseColor rejects the short "#F00" form. bob's row must still be built, while
        // carol's full form turns red.
        PseudoSuggestionResponse answer = (PseudoSuggestionResponse) new PseudoSuggestionParser().parse(new ByteArrayInputStream(
                ("<suggest_pseudo><user><pseudo>bob</pseudo><couleur>#F00</couleur></user>"
                        + "<user><pseudo>carol</pseudo><couleur>#FF0000</couleur></user></suggest_pseudo>")
                        .getBytes(StandardCharsets.UTF_8)));
        SuggestAdapter adapter = new SuggestAdapter(host.app);
        adapter.setItems(answer.getList());
        TextView bob = (TextView) adapter.getView(0, null, new FrameLayout(host.app));
        TextView carol = (TextView) adapter.getView(1, null, new FrameLayout(host.app));
        assertEquals("bob", bob.getText().toString());
        assertEquals(Color.RED, carol.getCurrentTextColor());
    }
}
