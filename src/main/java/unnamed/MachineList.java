/*
 * Models the "flux_machines" XML feed: a list of machines plus a latest-version block and an
 * advertisement block. registerAliases maps the root and registers each nested type's aliases, so
 * one XStream instance can parse the whole feed. As a DbEntity, the whole object is stored as one
 * row of the "machines" table, with each part turned into bytes by SerializationUtils.
 */
package unnamed;

import android.content.ContentValues;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;

public class MachineList implements DbEntity, Serializable
{

 // logcat TAG
 private static final String TAG = MachineList.class.getSimpleName();

 private static final boolean VERBOSE = true;

 // fields
 private LatestVersions mDerniereVersion;
 private Advertisement mMachinePublicite;
 private ArrayList<Machine> mArrayListMachines = new ArrayList<Machine>();

 public static void registerAliases(XStream xstream)
 {
  xstream.alias("flux_machines", MachineList.class);
  // Repeated "machine" children sit directly under the root, with no wrapping element, and all of
  // them go into mArrayListMachines.
  xstream.addImplicitCollection(MachineList.class, "mArrayListMachines", "machine", Machine.class);
  Machine.registerAliases(xstream);
  // latest updates
  xstream.aliasField("dernieres_versions", MachineList.class, "mDerniereVersion");
  LatestVersions.registerAliases(xstream);

  xstream.aliasField("pub", MachineList.class, "mMachinePublicite");
  Advertisement.registerAliases(xstream);
 }

 @Override
 public ContentValues toContentValues()
 {
  ContentValues values = new ContentValues();

  // The column names here must match those of the machines table; the whole machine list is stored
  // as a single value.
  values.put("derniere_version", SerializationUtils.toBytes(getLatestVersion()));
  values.put("machine", SerializationUtils.toBytes(mArrayListMachines));
  values.put("publicite", SerializationUtils.toBytes(mMachinePublicite));

  return values;
 }

 @Override
 public String getTableName()
 {
  return "machines";
 }

 public ArrayList<Machine> getMachines()
 {
  return mArrayListMachines;
 }

 public LatestVersions getLatestVersion()
 {
  return mDerniereVersion;
 }
 
 public Advertisement getPublicite() {
    return mMachinePublicite;
 }
}
