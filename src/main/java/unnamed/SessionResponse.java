/*
 * Holds a session reply: a cookie, its expiry, a profile and an optional ServerError. No XStream
 * aliases are registered in this class. The Response methods look only at the error field.
 */
package unnamed;

import java.io.Serializable;

/**
 * Represent a Session (connected or offline) Response content
 */
public class SessionResponse implements Response, Serializable
{

 private static final long serialVersionUID = 1L;

 // logcat TAG
 private static final String TAG = SessionResponse.class.getSimpleName();

 private static final boolean VERBOSE = true;

 // fields incoming from XML SessionResponse

 protected String mCoockie;
 protected String mExpCoockie;
 protected Profile mProfil;
 protected ServerError mErreur;

 @Override
 public String getErrorMessage()
 {
  // Returns an empty string rather than null when no error is present.
  return getError() != null ? getError().getTextError() : "";
 }

 @Override
 public boolean hasError()
 {
  return getError() != null;
 }

 public Profile getProfile()
 {
  return mProfil;
 }

 public String getCookie()
 {
  return mCoockie;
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

  builder.append(TAG).append("\n");
  builder.append("mCoockie=").append(mCoockie);
  builder.append(" mExpCoockie=").append(mExpCoockie).append("\n");

  // The error and profile lines appear only when those fields are set, while the cookie line
  // always prints, showing "null" for any missing value.
  if(mErreur != null)
   builder.append("mErreur=").append(mErreur.toString()).append("\n");

  if(mProfil != null)
   builder.append("mProfil=").append(mProfil.toString()).append("\n");

  return builder.toString();
 }

}
