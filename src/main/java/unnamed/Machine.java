/*
 * Holds one machine entry parsed by XStream from a "machine" element. Id, names, rank, icon URL,
 * colour and oldies values are mapped from French-named children, and only the id and icon URL are
 * exposed.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class Machine implements Serializable
{
 private static final long serialVersionUID = -217320523463857777L;

 // logcat TAG
 private static final String TAG = Machine.class.getSimpleName();

 private static final boolean VERBOSE = true;

 // fields
 private String mId;
 private String mNom;
 private String mNomCourt;
 private String mRang;
 private String mUrlIcone;
 private String mCouleur;
 private String mOldies;

 public static void registerAliases(XStream xstream)
 {
  xstream.alias("machine", Machine.class);
  xstream.aliasField("id", Machine.class, "mId");
  xstream.aliasField("nom", Machine.class, "mNom");
  xstream.aliasField("nom_court", Machine.class, "mNomCourt");
  xstream.aliasField("rang", Machine.class, "mRang");
  xstream.aliasField("url_icone", Machine.class, "mUrlIcone");
  xstream.aliasField("couleur", Machine.class, "mCouleur");
  xstream.aliasField("oldies", Machine.class, "mOldies");
 }

 public String getId()
 {
  return mId;
 }

 public String getIconUrl()
 {
  // Trims in place and keeps the trimmed value, so "  a.png " becomes "a.png" for this call and
  // all later ones; null is returned unchanged.
  if (mUrlIcone != null)
   mUrlIcone = mUrlIcone.trim();
  return mUrlIcone;
 }

}
