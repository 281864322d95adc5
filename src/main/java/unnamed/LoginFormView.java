/*
 * Builds and runs the login form inside a container whose id comes from the listener. With a
 * stored session it shows only the saved pseudo; otherwise it shows pseudo and password fields.
 * Text edits, IME done actions and clicks are passed on to the LoginFormListener, which also
 * supplies the credentials, the site URL and the forced-logout flag. Fields are tracked both in a
 * list, which goes to onFieldsChanged, and in a map keyed by the ids 1, 2 and 3, so that
 * getFieldText can answer the validation rules. A captcha field is added and removed when the
 * server asks, and its URL and typed text survive through saveState and restoreState.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevan.R;

import java.util.ArrayList;

/**
 * This instance is itself the text watcher, click listener and done listener, so the same object
 * is registered on every field and on the container.
 */
public class LoginFormView implements TextWatcher, View.OnClickListener, DoneListener, SmileyPicker.OnSmileyListener
{
 private static final String TAG = LoginFormView.class.getSimpleName();

 protected Context context;
 protected LayoutInflater inflater;
 protected LinearLayout container;
 private EditorDoneListener editorActionListener;

 private EditText pseudoField;
 private EditText passwordField;
 private EditText captchaEditText;

 private View captchaView;
 private String captchaUrl;
 private String captchaText;

 // listeners
 private LoginFormListener listener;

 // notify this text has changed
 private ArrayList<EditText> fields;

 // map editor action to origin EditText
 private SparseArray<EditText> fieldsById;
 private ImageDownloader captchaImageLoader;

 /**
  * True while the form shows only the stored pseudo. disconnect checks it so that the credential
  * fields are added only once.
  */
 private boolean connected = false;

 /**
  * The container must already exist in rootView under the listener's container id, because
  * setupViews adds child views to it straight away.
  */
 public LoginFormView(Context context, LayoutInflater inflater, View rootView, LoginFormListener listener)
 {
  this.context = context;
  this.listener = listener;
  this.inflater = inflater;
  container = (LinearLayout) rootView.findViewById(listener.getContainerId());
  editorActionListener = new EditorDoneListener(this);
  setupViews();
 }

 /**
  * A missing listener counts as a forced logout, which gives the password and captcha fields the
  * send IME action.
  */
 private boolean isLogoutForced()
 {
  return listener == null ? true : listener.isForceDeco();
 }

 /**
  * Shows the stored pseudo and returns true only when the listener reports a non-empty one; in
  * that case the whole container becomes clickable. The background credential check starts
  * whatever the result.
  */
 private boolean addPseudoView()
 {
  boolean result = false;

  View childView = inflater.inflate(R.layout.connexion_pseudo_text, null);
  TextView textView = (TextView) childView.findViewById(R.id.connexion_pseudo_textview);
  String pseudo = listener != null ? listener.getPseudo() : null;

  if(!TextUtils.isEmpty(pseudo))
  {
   // set pseudo
   textView.setText(pseudo);
   container.addView(childView);
   container.setOnClickListener(this);
   result = true;
  }

  // check for pseudo & password
  new FieldValidationTask().execute();
  return result;
 }

 /**
  * Handle user input (synchronous)
  *
  * @param fieldId field ID (username/password/captcha)
  * @return text of the field
  */
 @Override
 public String getFieldText(int fieldId)
 {
  // Looks the field up by the ids set in addCredentialFields and showCaptcha (1 pseudo, 2
  // password, 3 captcha). An id that has not been registered yet has no entry in the map.
  return fieldsById.get(fieldId).getText().toString();
 }

 protected void setupViews()
 {
  // Both collections are created fresh here, so each setup starts with no tracked fields.
  fields = new ArrayList<EditText>();
  fieldsById = new SparseArray<EditText>();

  // if user stored, add only pseudo
  if(SessionUtils.hasStoredSession(context))
  {
   // Marked connected first, so that a missing pseudo can fall back to the credential path below.
   connected = true;

   // check pseudo
   if(!addPseudoView())
   {
    connected = false;

    // A stored session with no pseudo is discarded, so the next start does not take this branch
    // again.
    SessionUtils.clearStoredSession(context);
   }
  }

  // not connected
  if(!connected)
  {
   // Reached both when there is no stored session and when the pseudo check above failed.
   listener.setConnected(false);
   addCredentialFields();
  }
  else
  {
   listener.setConnected(true);
  }
 }

 public void saveState(Bundle outState)
 {
  // The keys "capchaUrl" and "capchaText" must match the ones read in restoreState. The URL is
  // saved whenever a captcha field exists, the text only when it is non-empty.
  if(captchaEditText != null)
  {
   outState.putString("capchaUrl", captchaUrl);
  }

  if(captchaEditText != null && captchaEditText.getText() != null && captchaEditText.getText().length() > 0)
  {
   outState.putString("capchaText", captchaEditText.getText().toString());
  }
 }

 /**
  * Add the captcha field and load the captcha image
  */
 public void showCaptcha(String captchaUrl)
 {
  // Kept in the field so that the out-of-memory retry and saveState always use the latest URL.
  this.captchaUrl = captchaUrl;

  // Inflated once only; later calls reuse the same views and just reload the image. Because the
  // container is passed as root, the layout is attached to it immediately.
  if(captchaView == null)
  {
   captchaView = inflater.inflate(R.layout.login_capcha, container);
   captchaEditText = (EditText) captchaView.findViewById(R.id.login_capcha_EditText_capcha);
   // Id 3 is the key for the captcha field in fieldsById and in its validation rule.
   captchaEditText.setId(3);
   captchaEditText.setOnEditorActionListener(editorActionListener);
   captchaEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
   captchaEditText.addTextChangedListener(this);
   fieldsById.put(captchaEditText.getId(), captchaEditText);
   fields.add(captchaEditText);
  }

  if(captchaImageLoader == null)
  {
   // Built once, with both the disk and memory caches turned off in the builder.
   captchaImageLoader = new ImageDownloader.Builder(context, R.drawable.spinner_black_16)
           .setDiskCacheEnabled(false)
           .setMemoryCacheEnabled(false)
           .disableDelay()
           .build();

   ((CachedBitmapLoader) captchaImageLoader).setListener(new ImageLoadListener()
   {
    @Override
    public void onLoadingStarted(String imageId)
    {
    }

    @Override
    public void onLoadingComplete(String imageId, Bitmap bitmap)
    {
    }

    @Override
    public void onLoadingFailed(String imageId, View view, LoadError err)
    {
     // retry the captcha download when memory ran out
     if(LoadError.NOT_ENOUGH_MEMORY == err && !TextUtils.isEmpty(LoginFormView.this.captchaUrl))
     {
      View imageView = captchaView.findViewById(R.id.login_capcha_ImageView);
      captchaImageLoader.download(LoginFormView.this.captchaUrl, imageView);
     }
    }

    @Override
    public Bitmap postProcess(String imageId, Bitmap loadedBitmap)
    {
     return loadedBitmap;
    }
   });
  }

  // The credential fields stay disabled while a captcha is pending; removeCaptcha enables them
  // again.
  if(pseudoField != null)
  {
   pseudoField.setEnabled(false);
  }

  if(passwordField != null)
  {
   passwordField.setEnabled(false);
  }

  View captchaImage = captchaView.findViewById(R.id.login_capcha_ImageView);
  captchaImageLoader.download(captchaUrl, captchaImage);

  // Text set aside by restoreState is put back once the field exists.
  if(captchaText != null)
  {
   captchaEditText.setText(captchaText);
  }

  if(listener != null)
  {
   listener.onFieldsChanged(fields);
  }
 }

 /**
  * Open the captcha redirect of the error, if any
  */
 public boolean handleError(ServerError erreur)
 {
  // Returns true only when a listener is set and the error carries a captcha value. With a
  // listener but no captcha value, onNoRedirect is called instead.
  boolean result = false;

  if(listener != null)
  {
   String captchaValue = erreur.getCaptcha();

   // check for redirect if any
   if(!TextUtils.isEmpty(captchaValue))
   {
    result = true;

    String url = captchaValue.replace("jv://", listener.getSiteUrl());
    url = url.replace("http://ws.", "http://www.");
    listener.openUrl(url);
   }
   else
   {
    listener.onNoRedirect();
   }

  }

  return result;
 }

 @Override
 public void afterTextChanged(Editable s)
 {
  // send fields colors
  if(listener != null)
   listener.onFieldsChanged(fields);
 }

 @Override
 public void beforeTextChanged(CharSequence s, int start, int count, int after)
 {
 }

 // pseudo LABEL/ pseudo FIELD
 // mot de passe LABEL/ mot de passe FIELD
 protected void addCredentialFields()
 {
  // Both rows use the same layout, so each inner EditText is found by the same id and then given
  // id 1 or 2 to tell them apart.
  View childView = inflater.inflate(R.layout.connexion_text_edittext, null);
  ((TextView) childView.findViewById(R.id.connexion_text_textview)).setText(R.string.pseudo);
  pseudoField = (EditText) childView.findViewById(R.id.connexion_text_edittext);
  pseudoField.setId(1);
  pseudoField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
  pseudoField.addTextChangedListener(this);
  container.addView(childView);

  View separator = inflater.inflate(R.layout.separator, null);
  container.addView(separator);

  childView = inflater.inflate(R.layout.connexion_text_edittext, null);
  ((TextView) childView.findViewById(R.id.connexion_text_textview)).setText(R.string.mot_de_passe);
  passwordField = (EditText) childView.findViewById(R.id.connexion_text_edittext);
  passwordField.setId(2);
  passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
  passwordField.addTextChangedListener(this);
  // Only the password field gets the editor listener, so an IME action there ends in onDone.
  passwordField.setOnEditorActionListener(editorActionListener);

  // The send action is set only under a forced logout, or when there is no listener.
  if(isLogoutForced())
  {
   passwordField.setImeOptions(EditorInfo.IME_ACTION_SEND);
  }

  container.addView(childView);

  // The fields are registered in the list and the id map only after they are added to the
  // container.
  fields.add(pseudoField);
  fields.add(passwordField);
  fieldsById.put(pseudoField.getId(), pseudoField);
  fieldsById.put(passwordField.getId(), passwordField);
 }

 @Override
 public void onTextChanged(CharSequence s, int start, int before, int count)
 {
 }

 /**
  * Check for pseudo & password
  */
 class FieldValidationTask extends AsyncTask<Void, Void, Boolean>
 {

  private FieldValidationTask()
  {
  }

  @Override
  protected Boolean doInBackground(Void... params)
  {
   // A stored pseudo without a password counts as an unusable session. It is cleared in the
   // background, and the form is then reset in onPostExecute.
   boolean result = true;
   String loginField = null;

   if(listener != null)
   {
    loginField = listener.getPseudo();
   }

   // login OK password NOK
   if(!TextUtils.isEmpty(loginField) && TextUtils.isEmpty(listener.getPassword()))
   {
    // clear session
    result = false;

    SessionUtils.clearStoredSession(context);
   }

   return result;
  }

  @Override
  protected void onPostExecute(Boolean result)
  {
   // disconnect
   if(!result)
   {
    disconnect();
   }
  }

 }

 /**
  * Clear views, reset state, force credentials input
  */
 public void disconnect()
 {
  // Does nothing unless connected, so calling it while the credential fields are already shown
  // cannot add a second set.
  if(connected)
  {
   connected = false;

   if(container != null)
   {
    // Removing every view drops the pseudo row, and clearing the click listener stops taps from
    // reaching onLoginClicked.
    container.removeAllViews();
    container.setOnClickListener(null);
   }

   if(listener != null)
   {
    listener.setConnected(false);
   }

   addCredentialFields();
  }
 }

 @Override
 public void onClick(View v)
 {
  if(listener != null)
  {
   listener.onLoginClicked();
  }
 }

 /**
  * Done clicked
  */
 @Override
 public void onDone()
 {
  if(listener != null)
  {
   listener.onSubmit();
  }
 }

 /**
  * Restore saved state
  */
 public void restoreState(Bundle savedInstanceState)
 {
  // The captcha is rebuilt only when a URL was saved. The saved text is set aside first because
  // showCaptcha copies captchaText into the new field.
  if(savedInstanceState != null)
  {
   String capchaUrl = savedInstanceState.getString("capchaUrl");

   if(capchaUrl != null)
   {
    captchaText = savedInstanceState.getString("capchaText");
    showCaptcha(capchaUrl);
   }
  }
 }

 // remove captcha fields
 public void removeCaptcha()
 {
  // Does nothing when no captcha is shown.
  if(captchaView != null)
  {
   if(pseudoField != null)
   {
    pseudoField.setEnabled(true);
   }

   if(passwordField != null)
   {
    passwordField.setEnabled(true);
   }

   if(isLogoutForced())
   {
    captchaEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
   }

   // Removing the captcha from both collections limits validation and onFieldsChanged to the
   // credential fields again.
   fields.remove(captchaEditText);
   fieldsById.remove(captchaEditText.getId());

   // flush
   captchaEditText = null;
   captchaText = null;
   captchaUrl = null;

   // remove layout
   container.removeViewAt(container.getChildCount() - 1);
   container.removeViewAt(container.getChildCount() - 1);
   captchaView = null;

   if(listener != null)
   {
    listener.onFieldsChanged(fields);
   }
  }
 }

 public ArrayList<EditText> getFields()
 {
  return fields;
 }

 public String getPseudo()
 {
  // Needs the credential fields to exist; setupViews does not create pseudoField in the
  // stored-pseudo mode.
  return pseudoField.getText().toString();
 }

 public String getPassword()
 {
  return passwordField.getText().toString();
 }

 public String getCaptchaText()
 {
  // Null when no captcha field is shown, unlike the pseudo and password getters.
  return captchaEditText == null ? null : captchaEditText.getText().toString();
 }

 public boolean isConnected()
 {
  return connected;
 }

 /**
  * Check pseudo, password and captcha, return the error text
  */
 public String getValidationErrors()
 {
  // When connected, only the captcha is checked, and only if it is shown; otherwise null is
  // returned without validating anything.
  String result = null;

  // connected
  if(connected)
  {

   if(captchaView != null)
   {
    FormValidator validator = new FormValidator("");

    validator.setSeparator(". ");

    validator.setStopOnFirstError(true);

    validator.addRule(new CaptchaRule(captchaEditText.getId(), 4, context.getString(R.string.le_captcha_n_est_pas_valide), this
    ));

    result = validator.validate();
   }
  }
  else
  {
   FormValidator validator = new FormValidator("");

   validator.setSeparator(". ");

   validator.setStopOnFirstError(true);

   // The pseudo must be 3 to 15 characters long and use only letters, digits, underscore, hyphen
   // and square brackets. For example, "ab" fails the length rule.
   validator.addRule(new LengthRule(pseudoField.getId(), 3, 15, context.getString(R.string.le_pseudo_n_est_pas_valide), this));
   validator.addRule(new PatternRule(pseudoField.getId(), "[a-zA-Z_0-9\\-\\[\\]]*", context.getString(R.string.le_pseudo_n_est_pas_valide), this));

   // The password must be 2 to 100 characters, contain at least one digit and one letter, and
   // contain no backslash, single quote, ampersand or double quote. For example, "abc1" passes and
   // "abcd" fails for lacking a digit.
   validator.addRule(new PatternRule(passwordField.getId(), "(?=[^\\\\'&\"]*\\d)(?=[^\\\\'&\"]*[a-zA-Z])[^\\\\'&\"]{2,100}", context.getString(R.string.le_mot_de_passe_n_est_pas_valide), this
   ));

   if(captchaView != null)
   {
    validator.addRule(new CaptchaRule(captchaEditText.getId(), 4, context.getString(R.string.le_captcha_n_est_pas_valide), this
    ));
   }

   // The captcha rule, when added, runs after the credential rules, and stop-on-first-error is set
   // on the validator.
   result = validator.validate();
  }

  return result;
 }

 @Override
 public void onSmileySelected(int smileyId)
 {
  // nothing to do
 }

 @Override
 public void onSmileyCountChanged(int smileyCount)
 {
  // nothing to do
 }

}
