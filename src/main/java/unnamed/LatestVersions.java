/*
 * Wraps the latest-version data parsed from the "dernieres_versions" XML element. Its "android"
 * child becomes a PlatformInfo, so registerAliases also registers PlatformInfo's aliases for that
 * nested element.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class LatestVersions implements Serializable
{
 private static final long serialVersionUID = -5406429571376463208L;
 // logcat TAG
 private static final String TAG = LatestVersions.class.getSimpleName();

 private static final boolean VERBOSE = true;

 // fields incoming from XML

 private PlatformInfo mPlateforme;

 public static void registerAliases(XStream xstream)
 {
  xstream.alias("dernieres_versions", LatestVersions.class);
  xstream.aliasField("android", LatestVersions.class, "mPlateforme");

  PlatformInfo.registerAliases(xstream);
 }
}
