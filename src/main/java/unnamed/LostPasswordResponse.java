/*
 * Holds the server's reply to a lost-password request, parsed by XStream from the "passperdu"
 * element. It has a "retour" status string and an optional "erreur" block mapped to ServerError.
 * The Response methods report failure through that error object, while isOk checks the status.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

/**
 * Response to a lost password request
 */
public class LostPasswordResponse implements Response, Serializable
{

 private static final long serialVersionUID = 1L;

 // logcat TAG
 private static final String TAG = LostPasswordResponse.class
         .getSimpleName();

 private static final boolean VERBOSE = true;

 // fields incoming from XML

 private ServerError mErreur;
 private String mRetour;

 public static void registerAliases(XStream xstream)
 {
  xstream.alias("passperdu", LostPasswordResponse.class);
  // android errors support
  xstream.aliasField("erreur", LostPasswordResponse.class, "mErreur");
  // response
  xstream.aliasField("retour", LostPasswordResponse.class, "mRetour");
  ServerError.registerAliases(xstream);
 }

 @Override
 public String getErrorMessage()
 {
  // Returns an empty string rather than null when there is no error.
  return getError() != null ? getError().getTextError() : "";
 }

 @Override
 public boolean hasError()
 {
  return getError() != null;
 }

 public boolean isOk()
 {
  // Only the exact, case-sensitive "OK" counts; null or "ok" gives false.
  return mRetour != null && mRetour.equals("OK");
 }

 @Override
 public ServerError getError()
 {
  return mErreur;
 }

 @Override
 public String toString()
 {
  StringBuilder builder = new StringBuilder();

  builder.append(TAG).append(" -- ");
  // The status and the error are appended with no separator, and a missing one prints as "null".
  builder.append(mRetour).append(mErreur);

  return builder.toString();
 }

}
