/*
 * Holds the advertisement block that XStream reads from XML. registerAliases maps the "pub"
 * element and its "enable_pub" and "android_bouton" children onto the private fields. It then
 * chains to AndroidButton so the nested button element maps too.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class Advertisement implements Serializable
{
 private static final long serialVersionUID = 1L;

 // logcat TAG
 private static final String TAG = Advertisement.class.getSimpleName();

 private static final boolean VERBOSE = true;

 // fields
 private AndroidButton mAndroidButton;
 private String mEnablePub;

 public static void registerAliases(XStream xstream)
 {
  xstream.alias("pub", Advertisement.class);
  xstream.aliasField("enable_pub", Advertisement.class, "mEnablePub");
  xstream.aliasField("android_bouton", Advertisement.class, "mAndroidButton");
  AndroidButton.registerAliases(xstream);
 }

}
