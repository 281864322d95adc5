/*
 * Holds the image, link and text values of the button nested in the advertisement XML.
 * registerAliases binds the "android_bouton" element and its three "android_..._hp" children to
 * the matching private fields. Advertisement's alias setup calls it.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class AndroidButton implements Serializable
{
 private static final long serialVersionUID = 1L;

 // logcat TAG
 private static final String TAG = AndroidButton.class.getSimpleName();

 private static final boolean VERBOSE = true;

 // fields
 private String mImageBoutonHp;
 private String mLienBoutonHp;
 private String mTexteBoutonHp;

 public static void registerAliases(XStream xstream)
 {
  xstream.alias("android_bouton", AndroidButton.class);
  xstream.aliasField("android_img_bouton_hp", AndroidButton.class, "mImageBoutonHp");
  xstream.aliasField("android_lien_bouton_hp", AndroidButton.class, "mLienBoutonHp");
  xstream.aliasField("android_texte_bouton_hp", AndroidButton.class, "mTexteBoutonHp");
 }

}
