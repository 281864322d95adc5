/*
 * Holds an error block parsed by XStream from an "erreur" element: message text, captcha redirect,
 * form parameters, error fields and a forced-logout flag. Response classes embed it,
 * LoginFormView.handleError reads its captcha value, and isForceDeco turns the flag string into a
 * boolean.
 */
package unnamed;

import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class ServerError implements Serializable
{

 private static final long serialVersionUID = 1L;

 // logcat TAG
 private static final String TAG = ServerError.class.getSimpleName();

 private static final boolean VERBOSE = true;

 // fields

 private String mTextErreur;

 private String mCaptcha;
 private String mParamsForm;
 private String mChampsErreur;
 private String mForceDeco;

 public static void registerAliases(XStream xstream)
 {
  xstream.alias("erreur", ServerError.class);
  // error XML format
  xstream.aliasField("texte_erreur", ServerError.class, "mTextErreur");
  xstream.aliasField("captcha", ServerError.class, "mCaptcha");
  xstream.aliasField("params_form", ServerError.class, "mParamsForm");
  xstream.aliasField("champs_err", ServerError.class, "mChampsErreur");
  xstream.aliasField("force_deco", ServerError.class, "mForceDeco");
 }

 public String getTextError()
 {
  return mTextErreur;
 }

 public String getCaptcha()
 {
  return mCaptcha;
 }

 public String getParamsForm()
 {
  return mParamsForm;
 }

 /**
  * Une déconnexion forcée est signalée à l'utilisateur.
  */
 public boolean shouldNotify()
 {
  // Asks for notification exactly when a forced logout is flagged.
  return isForceDeco();
 }

 public boolean isForceDeco()
 {
  // Only the exact string "1" counts; null, empty, "0" or "true" all give false.
  return !TextUtils.isEmpty(mForceDeco) && mForceDeco.equals("1");
 }

 @Override
 public String toString()
 {
  StringBuilder builder = new StringBuilder();

  builder.append(TAG).append(" ");

  // Entries are appended with no separator, giving output such as "mTextErreur=xmCaptcha=null...".
  builder.append("mTextErreur=").append(mTextErreur);
  builder.append("mCaptcha=").append(mCaptcha);
  builder.append("mParamsForm=").append(mParamsForm);
  builder.append("mChampsErreur=").append(mChampsErreur);
  builder.append("mForceDeco=").append(mForceDeco);

  return builder.toString();
 }

}
