package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.activity.ActivityAvertirIndesirable;
import com.prinevan.activity.ActivityMessages;
import com.quabezo.common.activity.ActivityProfilAvatar;
import com.quabezo.common.widget.SmileysKeyboardView;
import com.quabezo.common.widget.WrapLayout;

import stub.WebService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 10 and 17: a discussion opened from a row of a box; reply, close or leave, links, profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiscussionTest.RecordingWebView.class)
public class DiscussionTest {

    /** The WebView runs no JavaScript: keeps every URL it was asked to load. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and shared by every WebView, so setUp clears it before each test.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // The URL is still passed on, so the shadow's getLastLoadedUrl reflects it too.
            super.loadUrl(url);
        }
    }

    @Rule
    public final AppHost host = new AppHost();
    private Activity dashboard;

    @Before
    public void setUp() {
        RecordingWebView.urls.clear();
    }

    /** Logs in, opens the box from the dashboard, then the discussion's row; returns it once shown. */
    private Activity open(String pseudo, int box, String discussionId) {
        // Every account's password here is its pseudo followed by 123: alice logs in with
        // alice123.
        dashboard = host.login(pseudo, pseudo + "123");
        ListView list = box(box);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows of other types are skipped. The first row whose id matches is the one clicked.
            if (list.getAdapter().getItem(i) instanceof BoiteMessage
                    && discussionId.equals(((BoiteMessage) list.getAdapter().getItem(i)).getId())) {
                // The view argument is null; position and id are both i.
                list.performItemClick(null, i, i);
                return shown(host.next());
            }
        }
        throw new AssertionError("no row for discussion " + discussionId);
    }

    /** The list of the box the dashboard's button opens, once loaded. */
    private ListView box(int button) {
        dashboard.findViewById(button).performClick();
        ListView list = host.next().findViewById(R.id.boite_de_reception_titlebar_ListView);
        // Waits until the adapter is set and has at least one row. An empty box therefore times
        // out after 10 s.
        host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private Activity shown(Activity discussion) {
        assertTrue(discussion instanceof ActivityMessages);
        // The discussion counts as shown once its WebView has been given HTML through
        // loadDataWithBaseURL.
        host.until(() -> web(discussion) != null && shadowOf(web(discussion)).getLastLoadDataWithBaseURL() != null);
        return discussion;
    }

    private void confirm(Activity activity, int message) {
        // The dialog fragment arrives through a posted transaction. step() idles the looper so
        // findFragmentByTag can see it.
        host.step();
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(activity.getString(message), dialog.getMessage());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the reply form and returns its post button. */
    private Button reply(Activity discussion) {
        discussion.findViewById(R.id.messages_Button_repondre).performClick();
        // Lets the form come up before the post button is looked up.
        host.step();
        return discussion.findViewById(R.id.nouveau_message_Button_Poster);
    }

    static WebView web(Activity discussion) {
        return discussion.findViewById(1);
    }

    static String page(Activity discussion) {
        // The HTML last given to loadDataWithBaseURL. javascript: URLs sent through loadUrl leave
        // it unchanged.
        return shadowOf(web(discussion)).getLastLoadDataWithBaseURL().data;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowShowsTitleParticipantsAndTheLastMessagesThenPreviousLoadsTheOlderOnes() {
        Activity discussion = open("alice", R.id.dashboard_button_boite_reception, "26");
        assertEquals("Soirée jeux samedi", text(discussion, R.id.messages_TextView_title));
        WrapLayout participants = discussion.findViewById(R.id.messages_WrapLayout_Destinataires);
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < participants.getChildCount(); i++) {
            chips.add(((TextView) participants.getChildAt(i)).getText().toString());
        }
        // Other participants come first, then "et" and "vous" as separate chips.
        assertEquals("[carol, bob, et, vous]", chips.toString());
        assertTrue(page(discussion).contains("Parfait, chez bob alors") && page(discussion).contains("Super, à samedi !"));
        // Only the latest messages are on the page at first; older ones arrive through the
        // previous button.
        assertFalse(page(discussion).contains("Bonne idée"));

        Button previous = discussion.findViewById(R.id.messages_Button_precedant);
        // 3 is the number of older messages not yet on the page.
        assertEquals("Voir les 3 messages précédents", previous.getText().toString());
        previous.performClick();
        host.until(() -> previous.getVisibility() == View.GONE);
        // The last URL is the getInnerHtml call, so the insertion is the one just before it.
        String added = RecordingWebView.urls.get(RecordingWebView.urls.size() - 2);
        assertTrue(added, added.startsWith("javascript:addElementAtFirstPlaceInBody(")
                && added.contains("Salut à tous") && added.contains("Bonne idée") && !added.contains("Parfait"));
        assertEquals("javascript:getInnerHtml()", shadowOf(web(discussion)).getLastLoadedUrl());
    }

    @Test
    public void aReplyAppearsInTheDiscussionAndAnEmptyOneIsRefusedByTheForm() {
        Activity discussion = open("alice", R.id.dashboard_button_boite_reception, "26");
        Button post = reply(discussion);
        EditText message = discussion.findViewById(R.id.messages_nouveau_EditText_message);
        assertTrue(post.isShown());
        assertFalse(post.isEnabled());
        // Typing then clearing must disable the button again, not merely leave it disabled.
        message.setText("Je viens aussi !");
        message.setText("");
        assertFalse(post.isEnabled());

        message.setText("Je viens aussi !");
        assertTrue(post.isEnabled());
        post.performClick();
        host.until(() -> page(discussion).contains("Je viens aussi !"));
        // After posting, the form is gone from the layout and the reply button is back.
        assertNull(discussion.findViewById(R.id.messages_nouveau_EditText_message));
        assertTrue(discussion.findViewById(R.id.messages_Button_repondre).isShown());
    }

    @Test
    public void aReplyTheServiceRefusesShowsItsErrorAndTheCaptchaFormThenTheCodeSendsIt() {
        Activity discussion = open("dave", R.id.dashboard_button_boite_reception, "31");
        Button post = reply(discussion);
        ((EditText) discussion.findViewById(R.id.messages_nouveau_EditText_message)).setText("Merci !");
        post.performClick();
        // For this account the service refuses the reply. The refusal comes back as a dialog along
        // with the captcha form.
        host.until(() -> StartTest.dialogMessage(discussion) != null);
        assertEquals("Veuillez recopier le code de confirmation.", StartTest.dialogMessage(discussion));
        assertTrue(discussion.findViewById(R.id.captcha_linearLayout).isShown());
        assertTrue(discussion.findViewById(R.id.messages_nouveau_TextView_captcha_title).isShown());
        assertFalse(post.isEnabled());
        ImageView captcha = discussion.findViewById(R.id.capcha_ImageView);
        // waitFor, not until: the captcha is loaded through ImageDownloader, which sends its tasks
        // with a delay. The width tells the served image from a placeholder.
        host.waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() == WebService.CAPTCHA_L);
        Bitmap shown = ((BitmapDrawable) captcha.getDrawable()).getBitmap();
        assertEquals(WebService.CAPTCHA_H, shown.getHeight());
        // The view is sized to the bitmap, not scaled.
        assertEquals(shown.getWidth(), captcha.getWidth());
        assertEquals(shown.getHeight(), captcha.getHeight());
        // A white bitmap of the same size and config; the captcha must differ from it, so
        // something was drawn.
        Bitmap blank = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), shown.getConfig());
        blank.eraseColor(Color.WHITE);
        assertFalse(shown.sameAs(blank));

        ((EditText) discussion.findViewById(R.id.capcha_EditText)).setText(host.web.getCaptchaCode(1));
        // A typed code is what enables posting again.
        assertTrue(post.isEnabled());
        post.performClick();
        host.until(() -> page(discussion).contains("Merci !"));
    }

    @Test
    public void theSmileysKeyboardInsertsASmileysCodeAndBackClosesItAfterARestart() {
        Activity discussion = open("alice", R.id.dashboard_button_boite_reception, "26");
        reply(discussion);
        EditText message = discussion.findViewById(R.id.messages_nouveau_EditText_message);
        message.setText("Salut");
        // The cursor sits at the end of "Salut", so the smiley goes after it.
        message.setSelection(5);
        discussion.findViewById(R.id.nouveau_message_ImageButton_smiley).performClick();
        // Moves the looper 50 ms so work posted with a short delay runs before the keyboard is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        SmileysKeyboardView keyboard = discussion.findViewById(R.id.smileys_keyboard);
        assertTrue(keyboard.isShown());
        Keyboard.Key key = keyboard.getKeyboard().getKeys().get(0);
        // Taps the centre of the first key: down, then up 50 ms later.
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The key's code is inserted at the cursor with spaces around it: "Salut" plus ":)" gives
        // "Salut :) ".
        assertEquals("Salut :) ", message.getText().toString());

        // the screen goes to the background and comes back with the form open (FragmentMessages.onStart)
        Instrumentation lifecycle = ShadowInstrumentation.getInstrumentation();
        lifecycle.callActivityOnPause(discussion);
        lifecycle.callActivityOnStop(discussion);
        lifecycle.callActivityOnRestart(discussion);
        lifecycle.callActivityOnStart(discussion);
        lifecycle.callActivityOnResume(discussion);
        // Lets what onStart posted run before back is pressed.
        host.step();
        // Back is taken by closing the keyboard, so the activity must not finish.
        discussion.onBackPressed();
        assertFalse(keyboard.isShown());
        assertFalse(discussion.isFinishing());
    }

    @Test
    public void closingShowsTheDiscussionClosedAndAClosedOneOffersNoAction() {
        // A discussion this account can close. The same button reads "leave" in the test below.
        Activity discussion = open("alice", R.id.dashboard_button_boite_envoi, "29");
        Button close = discussion.findViewById(R.id.messages_Button_fermerdiscussion);
        assertEquals(discussion.getString(R.string.fermer_la_discussion), close.getText().toString());
        close.performClick();
        confirm(discussion, R.string.fermer_la_discussion_dialog);
        host.until(() -> page(discussion).contains("Cette discussion a été fermée."));
        // The server itself must record the close, not just the page.
        assertTrue(host.web.isClosed(29));
        assertFalse(discussion.findViewById(R.id.forums_detail_discussion_LinearLayout_tools).isShown());

        // With no component set, launch() resolves the action and the jv URI through the manifest.
        Activity closed = shown(host.launch(new Intent("com.quabezo.action.VIEW",
                Uri.parse("jv://mp/discussion?id_discussion=30&box=2"))));
        assertEquals("Discussion terminée", text(closed, R.id.messages_TextView_title));
        assertTrue(page(closed).contains("Cette discussion a été fermée."));
        assertFalse(closed.findViewById(R.id.forums_detail_discussion_LinearLayout_tools).isShown());
    }

    @Test
    public void leavingADiscussionRemovesItFromTheBox() {
        Activity discussion = open("alice", R.id.dashboard_button_boite_reception, "32");
        Button leave = discussion.findViewById(R.id.messages_Button_fermerdiscussion);
        assertEquals(discussion.getString(R.string.quitter_la_discussion), leave.getText().toString());
        leave.performClick();
        confirm(discussion, R.string.quitter_la_discussion_dialog);
        // the reload after leaving gets the service's "not a participant" (shown as a dialog)
        host.until(() -> "Vous ne participez pas à cette discussion.".equals(StartTest.dialogMessage(discussion)));
        // Opened again from the dashboard, so the box is loaded anew.
        ListView inbox = box(R.id.dashboard_button_boite_reception);
        assertEquals("28", ((BoiteMessage) inbox.getAdapter().getItem(0)).getId());
    }

    @Test
    public void aPortalLinkInAMessageIsResolvedAndOpensTheDiscussion() {
        Activity discussion = open("alice", R.id.dashboard_button_boite_reception, "27");
        String link = "http://www.portal.example/mp/discussion/26";
        assertTrue(page(discussion).contains("href=\"" + link + "\""));
        assertTrue(shadowOf(web(discussion)).getWebViewClient().shouldOverrideUrlLoading(web(discussion), link));
        // peek, not get, so next() below can still take this same intent.
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host.app).peekNextStartedActivity();
        assertEquals("com.quabezo.action.VIEW", opened.getAction());
        // The web link to discussion 26 becomes a jv intent for the same id, with box=1.
        assertEquals("jv://mp/discussion?id_discussion=26&box=1", opened.getDataString());
        Activity target = shown(host.next());
        assertEquals("Soirée jeux samedi", text(target, R.id.messages_TextView_title));
    }

    @Test
    public void theLinksOfAMaskedMessageReportItsAuthorOrUnblockThem() {
        Activity discussion = open("alice", R.id.dashboard_button_boite_reception, "28");
        // The masked message's text is left out of the page until its author is unblocked.
        assertFalse(page(discussion).contains("Clique vite"));
        WebViewClient client = shadowOf(web(discussion)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(discussion), "jv://mp/info_alerte_ws?id_message=35"));
        ShadowActivity.IntentForResult report = shadowOf(discussion).getNextStartedActivityForResult();
        assertEquals(124, report.requestCode);
        // The report intent is implicit; it is checked by the activity the manifest resolves it
        // to.
        assertEquals(ActivityAvertirIndesirable.class.getName(), host.app.getPackageManager()
                .queryIntentActivities(report.intent, 0).get(0).activityInfo.name);

        assertTrue(client.shouldOverrideUrlLoading(web(discussion), "jv://mp/del_indesirable_ws?id_user=1&id_user_indesirable=7"));
        confirm(discussion, R.string.supprimer_des_indesirables);
        host.until(() -> page(discussion).contains("Clique vite sur mon lien"));
    }

    /** A child that measures itself at the given size. */
    private View child(int width, int height) {
        return new View(host.app) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // The size ignores the specs, so the layout's wrapping depends only on these
                // numbers.
                setMeasuredDimension(width, height);
            }
        };
    }

    @Test
    public void theParticipantsLayoutTakesChildrenFromALayoutFileAndKeepsEachRowWhereItWasMeasured() {
        WrapLayout layout = new WrapLayout(host.app);
        // a child as a layout file declares it: the inflater asks the parent for params from its attributes
        layout.addView(child(60, 10), layout.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "wrap_content")
                .addAttribute(android.R.attr.layout_height, "wrap_content").build()));
        // At an exact width of 100, no two 60-wide children can share a row, so each of the three
        // takes its own row.
        layout.addView(child(60, 10), new WrapLayout.WrapLayoutParams(0, 0, 0, 0));
        layout.addView(child(60, 50), new WrapLayout.WrapLayoutParams(0, 0, 0, 0));
        // With an unspecified height, the layout's measured height comes from its rows alone.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        for (int i = 0; i < layout.getChildCount(); i++) {
            // A bottom below the measured height would mean a row was placed differently from how
            // it was measured.
            assertTrue("row " + i, layout.getChildAt(i).getBottom() <= layout.getMeasuredHeight());
        }
    }

    @Test
    public void theSmileysKeyboardOpensOnAScreenNarrowerThanThreeKeys() {
        // 100 dp at mdpi is 100 px wide. The keys must wrap onto another row rather than fail to
        // open.
        RuntimeEnvironment.setQualifiers("w100dp-h600dp-mdpi");
        Activity discussion = open("alice", R.id.dashboard_button_boite_reception, "26");
        reply(discussion);
        discussion.findViewById(R.id.nouveau_message_ImageButton_smiley).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        SmileysKeyboardView keyboard = discussion.findViewById(R.id.smileys_keyboard);
        assertTrue(keyboard.isShown());
        List<Keyboard.Key> keys = keyboard.getKeyboard().getKeys();
        assertTrue(keys.size() > 1);
        // The second key sits on a lower row than the first.
        assertTrue(keys.get(1).y > keys.get(0).y);
    }

    @Test
    public void aSecondFingerLiftedReadsAsAPointerUp() {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // POINTER_UP with pointer index 1 in the index bits: 6 | (1 << 8) = 0x106. Masking must
        // give back 6.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        assertEquals(MotionEvent.ACTION_POINTER_UP, MotionEventCompat.getActionMasked(up));
    }

    @Test
    public void aParticipantOpensTheirProfileAndItsAvatar() {
        Activity discussion = open("alice", R.id.dashboard_button_boite_reception, "26");
        WrapLayout participants = discussion.findViewById(R.id.messages_WrapLayout_Destinataires);
        // Child 1 is bob, as the chip order carol, bob, et, vous shows in the first test.
        participants.getChildAt(1).performClick();
        // The profile is shown inside this activity. Its views exist only once it is loaded, hence
        // the null check.
        host.until(() -> discussion.findViewById(AppResources.Id.profil_TextView_pseudo) != null
                && text(discussion, AppResources.Id.profil_TextView_pseudo).equals("bob"));
        TextView description = (TextView) ((ViewGroup) discussion
                .findViewById(AppResources.Id.profil_LinearLayout_description_perso)).getChildAt(0);
        assertEquals("Toujours partant pour une partie.", description.getText().toString());

        discussion.findViewById(AppResources.Id.profil_ImageView_avatar).performClick();
        Activity avatar = host.next();
        assertTrue(avatar instanceof ActivityProfilAvatar);
        // The avatar URL travels as the intent's first command-data extra.
        assertTrue(avatar.getIntent().getStringExtra(avatar.getString(R.string.intent_extra_command_data_1))
                .endsWith("avatars/bob.png"));
    }
}
