/*
 * Shows one private-message discussion: it loads the discussion through dataManager requests,
 * draws the recipients as chips in a WrapLayout, and shows the messages HTML in a WebView that is
 * created when needed. Each request kind is kept in its own field, and onRequestCompleted routes a
 * result by matching its id against those fields. The first display runs onStartLoad,
 * loadMessagesPage, onDiscussionLoaded, applyDiscussion, bindDiscussion and loadWebContent in that
 * order. Older pages are prepended through JavaScript, and the page's HTML is then read back
 * through the "Android" bridge so it can be saved. The confirmation dialogs share onConfirm and
 * onDecline, which tell them apart through three pending-state fields.
 */
package com.prinevan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabezo.common.widget.WrapLayout;
import com.prinevan.R;
import com.prinevan.activity.ActivityMessages;
import com.prinevan.activity.ActivitySplash;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CaptchaFragment;
import unnamed.CommandResult;
import unnamed.ConfirmDialogFragment;
import unnamed.Discussion;
import unnamed.DiscussionClosedResponse;
import unnamed.DiscussionReplyRequest;
import unnamed.HexCipher;
import unnamed.HtmlFormatter;
import unnamed.LinkHandlingWebViewClient;
import unnamed.MessageBox;
import unnamed.MessagePostFragment;
import unnamed.BoiteMessage;
import unnamed.ParsedUrlRequest;
import unnamed.PendingRequest;
import unnamed.ProfileFragment;
import unnamed.ReadDiscussionRequest;
import unnamed.Refreshable;
import unnamed.ReplyMessageResponse;
import unnamed.SessionUtils;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UnblockUserRequest;
import unnamed.UrlPathRequest;
import unnamed.User;

/**
 * Fragment d'affichage d'une conversation
 */
public class FragmentMessages extends MessagePostFragment implements View.OnClickListener,
    Refreshable {

  /**
   * Registered on the WebView under the name "Android", so page script calling
   * Android.setInnerHtml reaches this object; loadWebContent and onPageFinished trigger that call
   * by running getInnerHtml().
   */
  public class JavaScriptInterface {

    /**
     * Receives the page's current HTML and hands it to onInnerHtmlReceived on the UI thread, where
     * webViewContent is replaced and any pending scroll restoration runs.
     */
    @JavascriptInterface
    public void setInnerHtml(final String val) {
      // appelé sur le fil du pont JavaScript : la suite se fait sur celui de l'interface
      scrollView.post(new Runnable() {
        @Override
        public void run() {
          onInnerHtmlReceived(val);
        }
      });
    }

  }

  /**
   * Un client custom pour la webview Android
   */
  class MessagesWebViewClient extends LinkHandlingWebViewClient {

    /**
     * Only loadWebContent creates this client, once for each new WebView.
     */
    private MessagesWebViewClient() {
    }

    @Override
    protected void onActivityMissing() {
      ToastUtils.show(toast, activity.getApplicationContext(), R.string.aucune_application_pour_gerer_ce_lien,
          Toast.LENGTH_LONG);
    }

    @Override
    protected void showError(String message) {
      showErrorMessage(message);
    }

    @Override
    protected void openInPage(String url, String text) {
      // This request is not one of the tracked request fields, so onRequestCompleted passes its
      // result to the superclass.
      currentRequest = dataManager
          .sendRedirectionRequest(new UrlPathRequest(url), false);
      pendingRequests.add(currentRequest);
      showProgressDialog();
    }

    /**
     * Returns true when the link is consumed here: profile links open a ProfileFragment, alert
     * links go to another activity, and removal links store a user id and ask for confirmation.
     * Any other link, or a removal link that contains no '&', returns false.
     */
    @Override
    protected boolean isKnownFormat(String url) {
      boolean handled = false;
      // On a un lien vers le profil d'un auteur de message ?
      if (url.startsWith("jv://profil")) {
        openProfileFragment(url);
        handled = true;
      } else {
        if (url.contains("info_alerte_ws")) {
          // Lien d'alerte : on le confie à une autre activité
          Intent intent = new Intent("com.quabezo.action.VIEW"); //$NON-NLS-1$
          intent.setData(Uri.parse(url));
          // Request code 124 identifies this launch when its result comes back to the activity.
          activity.startActivityForResult(intent, 124);
          handled = true;
          // On a un lien pour retirer un utilisateur de la liste des indésirables ?
        } else if (url.contains("del_indesirable_ws")) {
          // Takes the second '&' segment whatever its name, e.g.
          // "...del_indesirable_ws?a=1&id_user_indesirable=42&b=2" gives split[1] =
          // "id_user_indesirable=42", so unwantedUserId = "42"; later segments are ignored.
          String[] split = url.split("&");
          if (split != null && split.length >= 2) {
            // Récupère l'id de l'utilisateur à retirer des indésirables
            unwantedUserId = split[1].replace("id_user_indesirable=", "");
            // Because unwantedUserId is now set, onConfirm checks it first and sends this dialog's
            // confirmation to removeUnwantedUser.
            ConfirmDialogFragment.newInstance(null,
                getString(R.string.supprimer_des_indesirables), false,
                getString(R.string.oui), getString(R.string.non),
                FragmentMessages.this).show(getFragmentManager(), "dialog");
            handled = true;
          }
        }
      }
      return handled;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Restaure la position de défilement sauvegardée au premier chargement
      if (firstLoad) {
        // firstLoad makes this run once for each fragment instance; savedScrollY comes from the
        // saved state, and -1 means there is nothing to restore.
        firstLoad = false;
        if (savedScrollY != -1) {
          scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
              scrollView.scrollTo(0, savedScrollY);
              // Reset so the restored position is applied only once.
              savedScrollY = -1;
            }
          }, 400);
        }
      }
      // Set only when freshly formatted HTML was loaded; getInnerHtml makes the page send its HTML
      // back, so webViewContent holds what the page really contains.
      if (needsInnerHtmlRefresh) {
        needsInnerHtmlRefresh = false;
        webView.loadUrl("javascript:getInnerHtml()");
      }
      // Cleared after scrolling so later page loads do not jump to the bottom again.
      if (scrollToBottomPending) {
        scrollToBottom();
        scrollToBottomPending = false;
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Passes the URL to the base class handler with empty link text; its return value decides
      // whether the WebView itself loads the URL.
      return handleUrl(appContext, activity, url, "");
    }
  }

  private static final String TAG = FragmentMessages.class.getSimpleName();
  private ActivityMessages activity;
  /**
   * HTML currently shown in the WebView. It is reloaded as is on a local refresh, saved in the
   * instance state, and null or empty means the next bind loads a first page.
   */
  private String webViewContent;
  private Discussion discussion;
  private LinearLayout mainLayout;
  private LinearLayout contentLayout;
  private View toolsBar;
  private Button replyButton, addRecipientButton, closeButton;
  private WebView webView;
  private WrapLayout recipientsLayout;
  private Button previousButton;
  private TextView titleView;
  /**
   * Scroll position restored from the saved state; -1 means there is none.
   */
  private int savedScrollY = -1;
  private ScrollView scrollView;
  private String title;
  private Toast toast;
  /**
   * The last two flags tell onConfirm and onDecline which confirmation dialog is open.
   */
  private boolean firstLoad = true, needsInnerHtmlRefresh = false, scrollToBottomPending = false,
      leaveDialogPending = false, newMessageDialogShown = false;
  private MessageBox messageBox;
  private String discussionId;
  /**
   * One field for each kind of request; a non-null field means that request is still in flight,
   * and its id routes the result.
   */
  private PendingRequest messagesRequest, unwantedRequest, refreshRequest, replyRequest,
      closeRequest;
  /**
   * Value from the last loaded page's getLastPositionMessage, sent back to fetch the previous
   * page; null asks for the latest page.
   */
  private String clickCount;
  private CaptchaFragment replyFragment;
  /**
   * Form parameters returned by a failed reply, resent with the next post; cleared after a
   * successful post.
   */
  private String replyParams;
  /**
   * Whether the last page load showed a progress dialog, so onStartLoad knows whether to hide
   * progress after re-creation.
   */
  private boolean lastLoadingWasPopup;
  /**
   * Heights and scroll position taken before older messages are prepended; onInnerHtmlReceived
   * uses them and then resets them to -1.
   */
  private int savedContentHeight, previousScrollY = -1, previousWebHeight = -1;
  private String unwantedUserId;
  private boolean parseFailed;
  /**
   * Number of older messages not yet loaded; -1 means it has not been computed since the last full
   * load.
   */
  private int remainingMessageCount = -1;

  /**
   * Needed when the framework re-creates the fragment; its state then comes from
   * savedInstanceState in onCreateView.
   */
  public FragmentMessages() {

  }

  /**
   * Constructeur à partir des données reçues via l'intent
   * 
   * @param context le contexte d'où ce fragment est appelé
   * @param title le titre de la page
   * @param data data la donnée envoyée via l'intent
   */
  public FragmentMessages(Context context, String title, String data) {
    this.title = title;
    try {
      // The pattern is decrypted from a string resource, keyed by the package's string form. The
      // data must match it completely with exactly two groups: group 1 gives the discussion id and
      // group 2 the box value. Any other outcome, including an exception, sets parseFailed, and
      // onActivityCreated then finishes the activity.
      String hex = HexCipher.decrypt(ActivitySplash.class.getPackage().toString(),
          context.getString(R.string.aes_h));
      Pattern p = Pattern.compile(hex);
      Matcher matcher = p.matcher(data.toString());
      if (matcher.matches() && matcher.groupCount() == 2) {
        discussionId = matcher.group(1);
        messageBox = MessageBox.fromValue(matcher.group(2));
      } else {
        parseFailed = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      parseFailed = true;
    }
  }

  /**
   * Constructeur à partir d'un message sélectionné
   * 
   * @param data La donnée sélectionnée par l'utilisateur
   */
  public FragmentMessages(BoiteMessage data, MessageBox box) {
    this.title = data.getSujet();
    this.discussionId = data.getId();
    this.messageBox = box;
  }

  /**
   * getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it
   * a second time.
   */
  private TextView createRecipientView() {
    TextView recipientView = new TextView(appContext);
    recipientView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
        .getDimension(R.dimen.discussion_destinataire_text_size));
    return recipientView;
  }

  /**
   * Affiche le formulaire de réponse
   */
  private void showReplyForm() {
    // The form is added only if the container is empty, and its tag "repondre" lets onStart find
    // it again after re-creation. The tools bar is hidden in every case.
    if (getFragmentManager().findFragmentById(R.id.messages_repondre_container) == null) {
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      replyFragment = new CaptchaFragment(this);
      ft.add(R.id.messages_repondre_container, replyFragment, "repondre");
      ft.commit();
      setToolbarVisible(true);
      scrollToBottom();
    }
    toolsBar.setVisibility(View.GONE);
  }

  /**
   * Lance le scroll vers le bas de la page
   */
  private void scrollToBottom() {
    // Waits 400 ms, then scrolls the ScrollView to the bottom edge of the WebView.
    scrollView.postDelayed(new Runnable() {
      @Override
      public void run() {
        scrollView.scrollTo(0, webView.getBottom());
      }
    }, 400);
  }

  /**
   * Ouvre la page d'ajout de destinataires
   */
  private void openAddRecipients() {
    Intent intent = new Intent("com.quabezo.action.VIEW", Uri.parse(discussion
        .getAjouterDestinataire()));
    intent.putExtra(this.getString(R.string.intent_extra_activity_title),
        discussion.getTitre());
    // Request code 123 identifies this launch when its result comes back to the activity.
    this.getActivity().startActivityForResult(intent, 123);
  }

  /**
   * Demande confirmation au sujet de la fermeture d'une discussion
   */
  private void confirmLeaveDiscussion() {
    // Uses the "quit" wording when the discussion has no close link, matching the link that
    // requestDiscussionClose will send.
    ConfirmDialogFragment.newInstance(
        null,
        TextUtils.isEmpty(discussion.getFermer()) ? getString(R.string.quitter_la_discussion_dialog)
            : getString(R.string.fermer_la_discussion_dialog), false, this).show(
        getFragmentManager(), "dialog");
    // Set after show() so that onConfirm routes this dialog to requestDiscussionClose.
    leaveDialogPending = true;
  }

  /**
   * Effectue une demande de clôture de la discussion en appelant l'un des deux formulaires de
   * clôture ou quitter
   */
  private void requestDiscussionClose() {
    // Prefers the close link and falls back to the quit link; the response goes through
    // handleCloseResult.
    String link = TextUtils.isEmpty(discussion.getFermer()) ? discussion.getQuitter() : discussion
        .getFermer();
    ParsedUrlRequest params = new ParsedUrlRequest(appContext, link);
    closeRequest = dataManager.sendCloseDiscussionRequest(params, false);
    pendingRequests.add(closeRequest);
    showProgressDialog();
  }

  /**
   * Gère le clic sur le bouton "voir les messages précédents".
   */
  private void loadPreviousMessages() {
    // Passes the stored clickCount so the server returns the earlier page; the result comes back
    // through messagesRequest and is prepended, because webViewContent is then non-empty.
    messagesRequest = loadMessagesPage(true, clickCount);
  }

  /**
   * Envoi un appel de webservice pour charger les messages précédents dans la discussion
   * 
   * @param showProgress si on doit afficher un dialogue de progression
   * @param clickCount le clic count
   * @return la tâche asynchrone générée
   */
  private PendingRequest loadMessagesPage(boolean showProgress, String clickCount) {
    String userId = SessionUtils.getUserId(appContext);
    ReadDiscussionRequest params = new ReadDiscussionRequest(userId, discussionId, messageBox,
        clickCount);
    // Recorded before sending so that it can be saved while the request is still running.
    lastLoadingWasPopup = showProgress;
    if (showProgress) {
      showProgressDialog();
    } else {
      activity.hideProgress();
    }
    PendingRequest request = dataManager.sendReadDiscussionRequest(params, false);
    pendingRequests.add(request);
    return request;
  }

  /**
   * Applique et rend visible une discussion chargée au préalable.
   */
  private void applyDiscussion(Discussion data, boolean refresh) {
    // refresh is true only when a stored discussion is shown again in onStartLoad, so the
    // remaining count is not lowered twice for the same page.
    if (!refresh) {
      updateMessageCount(data);
    }
    bindDiscussion(data, refresh);
    // Updated after binding so the next "previous" click asks for the page before the one just
    // shown.
    clickCount = data.getLastPositionMessage();
    updateActionButtons(data);
  }

  private void handleCloseResult(DiscussionClosedResponse result) {
    if (result.hasError()) {
      showErrorMessage(result.getErrorMessage());
    } else {
      // A successful close or quit reloads the whole discussion.
      refresh();
    }
  }

  private void handleReplyResult(ReplyMessageResponse result) {
    if (result.hasError()) {
      // On error the returned form parameters are kept for the next post and the captcha is
      // reloaded, so the user can correct the reply and resend it.
      showMessageDialog("", result.getErrorMessage(), true);
      handleResponseUrl(result.getError());
      replyParams = result.getError().getParamsForm();
      refreshCaptcha();
    } else {
      replyParams = null;
      // La réponse est postée avec succès : on recharge la discussion
      dataLoaded = false;
      setCaptchaVisible(false);
      getFragmentManager().beginTransaction().remove(replyFragment).commit();
      setToolbarVisible(false);
      toolsBar.setVisibility(View.VISIBLE);
      refresh();
    }
  }

  /**
   * Demande à l'activité principale d'ouvrir la page du profil d'un utilisateur
   * 
   * @param recipient le destinataire cliqué
   */
  private void openRecipientProfile(User recipient) {
    openProfileFragment("jv://profil/" + recipient.getPseudo());
  }

  /**
   * Ajoute un destinataire sous la forme d'un badge
   * 
   * @param text le texte à afficher
   * @param recipient le destinataire associé
   * @param drawable le drawable de fond à utiliser
   */
  private void addRecipientChip(String text, User recipient, int drawable) {
    TextView recipientView = createRecipientView();
    recipientView.setBackgroundResource(drawable);
    recipientView.setText(text);
    // En cas de couleur spéciale...
    if (StringUtils.isColor(recipient.getCouleur())) {
      int[][] states = new int[][] {
          new int[] { android.R.attr.state_pressed },
          new int[] { android.R.attr.state_focused },
          new int[] {} };
      int pseudoColor = Color.parseColor(recipient.getCouleur());
      int textColor = getResources().getColor(R.color.white);
      int[] colors = new int[] {
          textColor, pseudoColor, pseudoColor };
      recipientView.setTextColor(new ColorStateList(states, colors));
    } else {
      recipientView.setTextColor(appContext.getResources().getColorStateList(
          R.drawable.selector_text_forums_bleu_bleu_blanc));
    }
    recipientView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    recipientView.setPadding(
        appContext.getResources().getDimensionPixelSize(R.dimen.discussion_margin_normal),
        appContext.getResources().getDimensionPixelSize(
            R.dimen.discussion_margin_small),
        appContext.getResources().getDimensionPixelSize(R.dimen.discussion_margin_normal),
        appContext.getResources().getDimensionPixelSize(R.dimen.discussion_margin_small));
    // onClick opens a profile for any view whose tag is a User, which is how each chip becomes
    // clickable.
    recipientView.setTag(recipient);
    recipientView.setFocusable(true);
    recipientView.setOnClickListener(this);
    WrapLayout.WrapLayoutParams layoutParams = new WrapLayout.WrapLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        appContext.getResources()
            .getDimensionPixelSize(R.dimen.discussion_margin_destinataires_horizontal),
        appContext.getResources()
            .getDimensionPixelSize(R.dimen.discussion_margin_destinataires_vertical));
    recipientsLayout.addView(recipientView, layoutParams);
  }

  /**
   * Permet de redessiner la liste des destinataires
   * 
   * @param recipients la liste principale
   * @param addedRecipients la liste ajoutée
   */
  private void renderRecipients(ArrayList<User> recipients, ArrayList<User> addedRecipients) {
    // Draws the main participants as grey chips, then any added recipients as yellow chips, then
    // an "et" label, and finally a "vous" chip for the current user, built from the session
    // pseudo.
    recipientsLayout.removeAllViews();
    for (User recipient : recipients) {
      addRecipientChip(recipient.getPseudo(), recipient,
          R.drawable.selector_message_destinataire_gris);
    }
    if (addedRecipients != null) {
      for (User recipient : addedRecipients) {
        addRecipientChip(recipient.getPseudo(), recipient,
            R.drawable.selector_message_destinataire_jaune);
      }
    }
    TextView recipientView = createRecipientView();
    recipientView.setText("et"); //$NON-NLS-1$
    recipientView.setPadding(0, appContext.getResources()
        .getDimensionPixelSize(R.dimen.discussion_margin_small), 0, appContext.getResources()
        .getDimensionPixelSize(R.dimen.discussion_margin_small));
    WrapLayout.WrapLayoutParams layoutParams = new WrapLayout.WrapLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        appContext.getResources()
            .getDimensionPixelSize(R.dimen.discussion_margin_destinataires_horizontal),
        appContext.getResources()
            .getDimensionPixelSize(R.dimen.discussion_margin_destinataires_vertical));
    recipientsLayout.addView(recipientView, layoutParams);
    // Ajoute "vous"
    User user = new User();
    user.setPseudo(SessionUtils.getPseudo(appContext));
    addRecipientChip("vous", user, R.drawable.selector_message_destinataire_gris);
  }

  private void onDiscussionLoaded(Discussion data) {
    if (data.hasError()) {
      // A null discussion means nothing is shown yet, so the activity handles the error; otherwise
      // only an update failed and the current content stays on screen.
      if (discussion == null) {
        // Aucune discussion affichée : l'activité gère l'erreur
        activity.showError(data.getErrorMessage());
      } else {
        // Dans ce cas ce n'est qu'une mise à jour qui a plantée, on prévient juste
        // l'utilisateur
        showErrorMessage(data.getErrorMessage());
      }
    } else {
      applyDiscussion(data, false);
      // Masque le clavier des champs de saisie
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      // Both inputs exist only while the reply form is present; otherwise they are null and are
      // skipped.
      if (imm != null) {
        if (getMessageInput() != null) {
          imm.hideSoftInputFromWindow(getMessageInput().getWindowToken(), 0);
        }
        if (getCaptchaInput() != null) {
          imm.hideSoftInputFromWindow(getCaptchaInput().getWindowToken(), 0);
        }
      }
    }
  }

  /**
   * Met à jour les destinataires et le contenu du webView et l'ensemble des indications liées à une
   * conversation
   * 
   * @param data la discussion à lier
   */
  private void bindDiscussion(Discussion data, boolean fromRefresh) {
    this.discussion = data;
    // Gestion du message indiquant le nombre restant de messages non
    // chargées, et du bouton permettant de charger les messages précédants
    if (remainingMessageCount <= 0) {
      previousButton.setVisibility(View.GONE);
    } else {
      previousButton.setVisibility(View.VISIBLE);
      int messagesToLoad = remainingMessageCount / 10 > 0 ? 10 : remainingMessageCount;
      previousButton.setText(getResources().getQuantityString(
          R.plurals.voir_les_d_messages_precedents, messagesToLoad, messagesToLoad));
    }
    titleView.setText(discussion.getTitre());
    setRecipients(data.getParticipants());
    loadWebContent(data, fromRefresh);
  }

  private void openProfileFragment(String url) {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom);
    ft.add(android.R.id.content, new ProfileFragment(url), "profil"); //$NON-NLS-1$
    ft.addToBackStack("profil"); //$NON-NLS-1$
    ft.commit();
  }

  /**
   * Met à jour les boutons actions selon les données de la discussion
   * 
   * @param data la discussion
   */
  private void updateActionButtons(Discussion data) {
    // INVISIBLE keeps each button's space in the layout; the whole bar is removed only when all
    // three buttons are invisible.
    if (TextUtils.isEmpty(data.getAjouterDestinataire())) {
      addRecipientButton.setVisibility(View.INVISIBLE);
    } else {
      addRecipientButton.setVisibility(View.VISIBLE);
    }
    if (TextUtils.isEmpty(data.getRepondre())) {
      replyButton.setVisibility(View.INVISIBLE);
    } else {
      // The reply button appears whenever a reply link exists, but it can only be clicked while a
      // user is logged in.
      replyButton.setEnabled(SessionUtils.isLoggedIn(appContext));
      replyButton.setVisibility(View.VISIBLE);
    }
    if (TextUtils.isEmpty(data.getFermer()) && TextUtils.isEmpty(data.getQuitter())) {
      closeButton.setVisibility(View.INVISIBLE);
    } else {
      closeButton.setVisibility(View.VISIBLE);
      // When there is only a close link, the button keeps the text set in the layout.
      if (!TextUtils.isEmpty(data.getQuitter())) {
        closeButton.setText(R.string.quitter_la_discussion);
      }
    }
    if (addRecipientButton.getVisibility() == View.INVISIBLE
        && replyButton.getVisibility() == View.INVISIBLE
        && closeButton.getVisibility() == View.INVISIBLE) {
      toolsBar.setVisibility(View.GONE);
    }
  }

  /**
   * Charge le webView avec un contenu mis à jour
   * 
   * @param data la discussion
   * @param refresh si c'st un refresh
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void loadWebContent(Discussion data, boolean refresh) {
    // webView is null on the first bind and after a refresh completes, because onRequestCompleted
    // clears it to rebuild the view.
    if (webView == null) {
      // On supprime l'ancienne webview si elle est encore le dernier enfant
      int positionToReplace = contentLayout.getChildCount() - 1;
      // Only the last child is checked, so an earlier WebView placed elsewhere in contentLayout is
      // not removed.
      if (contentLayout.getChildAt(positionToReplace) instanceof WebView) {
        contentLayout.removeViewAt(positionToReplace);
      }
      webView = new WebView(appContext);
      webView.setId(1);
      webView.setWebViewClient(new MessagesWebViewClient());
      webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      // The page script reaches setInnerHtml through this name; JavaScript must be enabled first
      // for this to work.
      webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      contentLayout.addView(webView, params);
    }
    // En cas de rafraîchissement, on recharge le contenu sauvegardé
    if (refresh) {
      // A local redisplay reuses the saved HTML with no new formatting and no network call.
      webView.loadDataWithBaseURL(null, webViewContent, "text/html", "utf-8", null);
    } else {
      // An empty webViewContent means this is the first page: the HTML is formatted, loaded and
      // scrolled to the bottom, and the page is asked for its HTML once it has loaded.
      if (TextUtils.isEmpty(webViewContent)) {
        String unformattedEmbeddedHtml = data.getContenuDiscussion();
        scrollToBottomPending = true;
        // Mise en forme du fragment de code
        webViewContent = HtmlFormatter.format(appContext, unformattedEmbeddedHtml);
        webView.loadDataWithBaseURL(null, webViewContent, "text/html", "utf-8", null);
        needsInnerHtmlRefresh = true;
      } else {
        // Mise en mémoire de la position scroll actuelle pour restituer la même position
        // à la fin du chargement
        previousScrollY = scrollView.getScrollY();
        savedContentHeight = scrollView.getChildAt(0).getHeight();
        previousWebHeight = webView.getHeight();
        // Mise en forme du fragment de code pour une chaîne javascript
        String cleanHtml = data.getContenuDiscussion().replace("\\", "\\\\").replace("\n", "")
            .replace("\r", "").replace("'", "\\'");
        // Ajout des nouveaux messages en javascript
        String url = String.format("javascript:addElementAtFirstPlaceInBody('%s')", cleanHtml);
        webView.loadUrl(url);
        // getInnerHtml rappelle setInnerHtml, qui restitue ensuite la position de défilement
        webView.loadUrl("javascript:getInnerHtml()");
      }
    }
  }

  /**
   * The 400 ms delay lets the WebView take its new height. Example: previousScrollY 0,
   * previousWebHeight 1000, savedContentHeight 1200; after the insert webHeight 1600 and
   * scrollHeight 1800, so extraHeight = 600, baseScrollY = 600 and finalScrollY = 1800 - 600 -
   * 1200 + 600 = 600. That offset equals the height of the inserted content, so the view stays on
   * the same message.
   */
  private void onInnerHtmlReceived(String val) {
    webViewContent = val;
    if (previousWebHeight != -1 && previousScrollY != -1) {
      scrollView.postDelayed(new Runnable() {
        @Override
        public void run() {
          int webHeight = webView.getHeight();
          int scrollHeight = scrollView.getChildAt(0).getHeight();
          int extraHeight = webHeight - previousWebHeight;
          int baseScrollY = previousScrollY + extraHeight;
          int finalScrollY = scrollHeight - extraHeight - savedContentHeight + baseScrollY;
          scrollView.scrollTo(0, finalScrollY);
          previousWebHeight = -1;
          previousScrollY = -1;
          savedContentHeight = -1;
        }
      }, 400);
    }
  }

  /**
   * Met à jour la liste des destinataires d'une conversation.
   * 
   * @param recipients les destinataires à afficher
   */
  private void setRecipients(ArrayList<User> recipients) {
    renderRecipients(recipients, null);
  }

  /**
   * Retire l'utilisateur spécifié de la liste des indésirables
   * 
   * @param id l'id de l'utilisateur
   */
  private void removeUnwantedUser(String id) {
    // The overlay is removed by refresh, which runs once this request completes.
    activity.showOverlay(R.color.greytransparent);
    UnblockUserRequest params = new UnblockUserRequest(SessionUtils.getUserId(activity
        .getApplicationContext()), id);
    unwantedRequest = dataManager.sendRemoveUndesirableRequest(params, false);
    pendingRequests.add(unwantedRequest);
  }

  public String getDiscussionId() {
    return discussionId;
  }

  public void scheduleReload() {
    // The refresh runs on the UI thread 250 ms later through the content layout's queue.
    contentLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        refresh();
      }
    }, 250);
  }

  @Override
  public void refresh() {
    // The request has a null clickCount, so it fetches the latest page; its completion branch
    // resets the view state before binding.
    activity.hideOverlay();
    reload();
    refreshRequest = loadMessagesPage(true, null);
    scrollToBottomPending = true;
  }

  public void updateMessageCount(Discussion data) {
    if (remainingMessageCount == -1) {
      // The first count is the total minus 5, and each later page subtracts 10. Example: 23
      // messages gives 18, then 8, then -2, at which point bindDiscussion hides the button.
      remainingMessageCount = data.getNbMessage() - 5;
    } else {
      remainingMessageCount -= 10;
    }
  }

  @Override
  protected void onRequestCompleted(CommandResult result) {
    // Results are routed by comparing ids with each tracked request; the one that matches is
    // cleared before it is handled, and any other result goes to the superclass.
    if (messagesRequest != null && messagesRequest.getId() == result.getResult().getId()) {
      messagesRequest = null;
      onDiscussionLoaded((Discussion) result.getData());
    } else if (refreshRequest != null && refreshRequest.getId() == result.getResult().getId()) {
      refreshRequest = null;
      // Clearing the count, the WebView, the HTML and clickCount makes onDiscussionLoaded rebuild
      // everything as on a first load, including scrolling to the bottom.
      remainingMessageCount = -1;
      webView = null;
      webViewContent = null;
      clickCount = null;
      onDiscussionLoaded((Discussion) result.getData());
    } else if (replyRequest != null && replyRequest.getId() == result.getResult().getId()) {
      replyRequest = null;
      handleReplyResult((ReplyMessageResponse) result.getData());
    } else if (closeRequest != null && closeRequest.getId() == result.getResult().getId()) {
      closeRequest = null;
      handleCloseResult((DiscussionClosedResponse) result.getData());
    } else if (unwantedRequest != null && unwantedRequest.getId() == result.getResult().getId()) {
      unwantedRequest = null;
      refresh();
    } else {
      super.onRequestCompleted(result);
    }
  }

  public void showReloadDialog(String message) {
    // Si on a déjà une dialog, on ne l'affiche pas 2 fois
    if (!newMessageDialogShown) {
      newMessageDialogShown = true;
      ConfirmDialogFragment
          .newInstance(null, getString(R.string.push_nouveau_message, message), false,
              getString(R.string.recharger), getString(R.string.annuler), this)
          .show(getFragmentManager(), "dialog"); //$NON-NLS-1$
    }
  }

  public void onRecipientsUpdated(ArrayList<User> recipients) {
    // Draws the added recipients at once as yellow chips, then reloads the whole discussion 250 ms
    // later. A discussion must already be bound, because its participants are drawn first.
    if (recipients != null && recipients.size() > 0) {
      renderRecipients(discussion.getParticipants(), recipients);
      contentLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          refresh();
        }
      }, 250);
    }
  }

  @Override
  protected void onDataReceived(PendingRequest request) {
    // Do nothing here
  }

  @Override
  protected void onStartLoad(boolean initialLoad) {
    super.onStartLoad(initialLoad);
    if (initialLoad) {
      reload();
      if (messagesRequest != null) {
        // Requests restored from the saved state are registered again so that their results are
        // still delivered to this fragment.
        pendingRequests.add(messagesRequest);
        if (!lastLoadingWasPopup) {
          activity.hideProgress();
        }
      }
      if (refreshRequest != null) {
        pendingRequests.add(refreshRequest);
      }
      if (replyRequest != null) {
        pendingRequests.add(replyRequest);
      }
      if (closeRequest != null) {
        pendingRequests.add(closeRequest);
      }
      if (unwantedRequest != null) {
        pendingRequests.add(unwantedRequest);
      }
      // A restored discussion is redrawn from saved data with no network call. Otherwise the
      // activity finishes when the box or the id is missing, or the first page is loaded without a
      // progress dialog.
      if (discussion != null) {
        // Cas où on a déjà une discussion : on l'affiche de nouveau
        applyDiscussion(discussion, true);
      } else {
        // Le cas nominal ou on n'a encore aucune donnée
        if (messageBox == null || TextUtils.isEmpty(discussionId)) {
          activity.finish();
        } else {
          // On charge en background les données à afficher
          messagesRequest = loadMessagesPage(false, clickCount);
        }
      }
    }
  }

  @Override
  protected void onRequestFinished(PendingRequest request) {
    // Only these three request fields are cleared here; refreshRequest and unwantedRequest are
    // cleared when their results arrive.
    if (messagesRequest != null && messagesRequest.getId() == request.getId()) {
      messagesRequest = null;
    }
    if (replyRequest != null && replyRequest.getId() == request.getId()) {
      replyRequest = null;
    }
    if (closeRequest != null && closeRequest.getId() == request.getId()) {
      closeRequest = null;
    }
    super.onRequestFinished(request);
  }

  @Override
  protected boolean shouldShowToolbar() {
    return false;
  }

  @Override
  public void onConfirm() {
    // The order matters: an unwanted-user id comes first, then the leave dialog, then the
    // new-message dialog; any other confirmation goes to the superclass.
    if (unwantedUserId != null) {
      removeUnwantedUser(unwantedUserId);
      unwantedUserId = null;
    } else if (leaveDialogPending) {
      requestDiscussionClose();
      leaveDialogPending = false;
    } else if (newMessageDialogShown) {
      refresh();
      newMessageDialogShown = false;
    } else {
      super.onConfirm();
    }
  }

  @Override
  protected void onPostClicked() {
    // The captcha may be absent, in which case null is sent; replyParams carries the form data
    // from a previous failed attempt.
    String captchaInput = null;
    if (replyFragment.getCaptchaInput() != null && replyFragment.getCaptchaInput().getText() != null) {
      captchaInput = replyFragment.getCaptchaInput().getText().toString();
    }
    DiscussionReplyRequest params = new DiscussionReplyRequest(appContext,
        discussion.getRepondre(), replyFragment.getMessageInput().getText().toString(), captchaInput, replyParams);
    replyRequest = dataManager.sendReplyMessageRequest(params, false);
    pendingRequests.add(replyRequest);
    showProgressDialog();
    hideSmileys();
    restoreInputType();
  }

  @Override
  public void onDecline() {
    // Clears whichever dialog state is pending, so the next confirmation is not sent to the wrong
    // action.
    if (unwantedUserId != null) {
      unwantedUserId = null;
    }
    if (leaveDialogPending) {
      leaveDialogPending = false;
    }
    if (newMessageDialogShown) {
      newMessageDialogShown = false;
    }
    super.onDecline();
  }

  @Override
  protected View getCaptchaLayout() {
    // Each of these accessors returns null while no reply form exists, so the superclass leaves
    // captcha, input and smileys alone.
    return replyFragment != null ? replyFragment.getCaptchaLayout() : null;
  }

  @Override
  protected View getCaptchaInfo() {
    return replyFragment != null ? replyFragment.getCaptchaTitle() : null;
  }

  @Override
  protected EditText getCaptchaInput() {
    return replyFragment != null ? replyFragment.getCaptchaInput() : null;
  }

  @Override
  protected ImageView getCaptchaImage() {
    return replyFragment != null ? replyFragment.getCaptchaImage() : null;
  }

  @Override
  protected EditText getMessageInput() {
    return replyFragment != null ? replyFragment.getMessageInput() : null;
  }

  @Override
  protected LinearLayout getSmileysParent() {
    return replyFragment != null ? this.mainLayout : null;
  }

  @Override
  protected ImageButton getSmileysButton() {
    return replyFragment != null ? this.smileyButton : null;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (ActivityMessages) getActivity();
    appContext = activity.getApplicationContext();
    titleView.setText(title);
    // Checked here rather than in the constructor, because only now is there an activity to
    // finish.
    if (parseFailed) {
      activity.finish();
    }
  }

  @Override
  public void onClick(View view) {
    // Any view that is not one of the four buttons and has no User tag is passed to the
    // superclass.
    if (view == replyButton) {
      showReplyForm();
    } else if (view == addRecipientButton) {
      openAddRecipients();
    } else if (view == closeButton) {
      confirmLeaveDiscussion();
    } else if (view == previousButton) {
      loadPreviousMessages();
    } else if (view.getTag() instanceof User) {
      openRecipientProfile((User) view.getTag());
    } else {
      super.onClick(view);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Chargement du layout XML
    View view = inflater.inflate(R.layout.messages, container, false);
    // Puis on récupère quelques cellules intéressantes du XML
    scrollView = (ScrollView) view.findViewById(R.id.messages_ScrollView);
    contentLayout = (LinearLayout) view
        .findViewById(R.id.messages_LinearLayout_content);
    mainLayout = (LinearLayout) view.findViewById(R.id.message_main);
    titleView = (TextView) view
        .findViewById(R.id.messages_TextView_title);
    recipientsLayout = (WrapLayout) view
        .findViewById(R.id.messages_WrapLayout_Destinataires);
    toolsBar = view
        .findViewById(R.id.forums_detail_discussion_LinearLayout_tools);
    replyButton = (Button) view
        .findViewById(R.id.messages_Button_repondre);
    addRecipientButton = (Button) view
        .findViewById(R.id.messages_Button_ajouterdestinataires);
    closeButton = (Button) view
        .findViewById(R.id.messages_Button_fermerdiscussion);
    previousButton = (Button) view
        .findViewById(R.id.messages_Button_precedant);
    replyButton.setOnClickListener(FragmentMessages.this);
    addRecipientButton.setOnClickListener(FragmentMessages.this);
    closeButton.setOnClickListener(FragmentMessages.this);
    previousButton.setOnClickListener(FragmentMessages.this);
    // Restauration de l'état sauvegardé
    if (savedInstanceState != null) {
      // Every key read here must match the one written in onSaveInstanceState; a missing int key
      // gives 0 for the scroll position and for the remaining count.
      title = savedInstanceState.getString("title"); //$NON-NLS-1$
      messagesRequest = savedInstanceState.getParcelable("ds"); //$NON-NLS-1$
      unwantedRequest = savedInstanceState.getParcelable("ds2"); //$NON-NLS-1$
      unwantedUserId = savedInstanceState.getString("iddelindesirable");
      refreshRequest = savedInstanceState.getParcelable("dsrefresh"); //$NON-NLS-1$
      replyRequest = savedInstanceState.getParcelable("dsrepondre"); //$NON-NLS-1$
      closeRequest = savedInstanceState.getParcelable("dsfermer"); //$NON-NLS-1$
      discussion = (Discussion) savedInstanceState.getSerializable("data");
      messageBox = (MessageBox) savedInstanceState.getSerializable("box");
      discussionId = savedInstanceState.getString("iddiscussion"); //$NON-NLS-1$
      savedScrollY = savedInstanceState.getInt("scrolly"); //$NON-NLS-1$
      remainingMessageCount = savedInstanceState.getInt("messageleftcount");
      webViewContent = savedInstanceState.getString("webviewcontent"); //$NON-NLS-1$
      clickCount = savedInstanceState.getString("nbclick"); //$NON-NLS-1$
      lastLoadingWasPopup = savedInstanceState.getBoolean("LastAskedLoadingWasPopup"); //$NON-NLS-1$
      replyParams = savedInstanceState.getString("paramform"); //$NON-NLS-1$
      // The stored int is a visibility constant (VISIBLE, INVISIBLE or GONE) and is applied as is.
      toolsBar.setVisibility(savedInstanceState.getInt("bottombarvisibility")); //$NON-NLS-1$
      leaveDialogPending = savedInstanceState.getBoolean("leavediscussiondialog"); //$NON-NLS-1$
      newMessageDialogShown = savedInstanceState.getBoolean("newmessagedialog"); //$NON-NLS-1$
    }

    // Called after the fields are restored.
    super.initViews(view, savedInstanceState);
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Sauvegarde de l'état pour le réafficher ensuite
    outState.putString("title", title); //$NON-NLS-1$
    outState.putParcelable("ds", messagesRequest); //$NON-NLS-1$
    outState.putParcelable("ds2", unwantedRequest); //$NON-NLS-1$
    outState.putString("iddelindesirable", unwantedUserId);
    outState.putSerializable("data", discussion); //$NON-NLS-1$
    outState.putSerializable("box", messageBox);
    outState.putString("iddiscussion", discussionId);
    outState.putInt("messageleftcount", remainingMessageCount);
    // The live scroll position is saved; onPageFinished restores it on the first load after
    // re-creation.
    outState.putInt("scrolly", scrollView.getScrollY()); //$NON-NLS-1$
    outState.putString("webviewcontent", webViewContent); //$NON-NLS-1$
    outState.putString("nbclick", clickCount); //$NON-NLS-1$
    outState.putBoolean("LastAskedLoadingWasPopup", lastLoadingWasPopup); //$NON-NLS-1$
    outState.putParcelable("dsrepondre", replyRequest); //$NON-NLS-1$
    outState.putParcelable("dsrefresh", refreshRequest); //$NON-NLS-1$
    outState.putParcelable("dsfermer", closeRequest); //$NON-NLS-1$
    outState.putString("paramform", replyParams); //$NON-NLS-1$
    outState.putInt("bottombarvisibility", toolsBar.getVisibility()); //$NON-NLS-1$
    outState.putBoolean("leavediscussiondialog", leaveDialogPending); //$NON-NLS-1$
    outState.putBoolean("newmessagedialog", newMessageDialogShown); //$NON-NLS-1$
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    // After re-creation the framework restores the "repondre" form by itself, so it is looked up
    // here and pointed back at this fragment before super.onStart.
    Fragment fragment = getFragmentManager().findFragmentByTag("repondre");
    if (fragment != null && fragment instanceof CaptchaFragment) {
      replyFragment = (CaptchaFragment) fragment;
      replyFragment.setPresenter(this);
    }
    super.onStart();
  }

}
