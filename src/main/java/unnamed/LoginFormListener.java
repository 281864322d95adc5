package unnamed;

import android.widget.EditText;

import java.util.ArrayList;

/**
 * Callbacks from LoginFormView; getPseudo and getPassword are also called from a background thread
 * by the form's validation task.
 */
public interface LoginFormListener
{
 // set connected condition
 public void setConnected(boolean value);

 // listener on captcha open url
 public void openUrl(String url);

 public void onSubmit();

 public void onNoRedirect();

 public String getSiteUrl();

 public void onFieldsChanged(ArrayList<EditText> fields);

 /**
  * Force logout
  */
 public boolean isForceDeco();

 /**
  * ID of container to embed login form views
  */
 public int getContainerId();

 /**
  * Login clicked
  */
 public void onLoginClicked();

 /**
  * Retrieve user pseudo
  * @return pseudo
  */
 public String getPseudo();

 /**
  * Retrieve user password
  * @return password
  */
 public String getPassword();
}
