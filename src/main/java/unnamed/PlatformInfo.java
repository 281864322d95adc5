/*
 * Holds a version string and a URL parsed from the "android" XML element. registerAliases maps the
 * "version" and "url" children, and LatestVersions calls it while registering its own aliases.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class PlatformInfo implements Serializable
{

 private static final long serialVersionUID = 6331581919632230980L;
 // logcat TAG
 private static final String TAG = PlatformInfo.class.getSimpleName();

 private static final boolean VERBOSE = true;

 // fields incoming from XML
 private String mVersion, mUrl;

 public static void registerAliases(XStream xstream)
 {

  xstream.alias("android", PlatformInfo.class);
  xstream.aliasField("version", PlatformInfo.class, "mVersion");
  xstream.aliasField("url", PlatformInfo.class, "mUrl");
 }
}
