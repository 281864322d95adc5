/*
 * Maps the jvmp XML element to a configuration holder with latest versions, a smiley list, a
 * machine list and two link strings. Each nested type registers its own aliases from inside
 * registerAliases. Only the smileys, the machines and the lien_charte_mp value have getters here.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

public class JvmpConfig implements Serializable {

    private static final boolean VERBOSE = true;
    
    /**
     * Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2L;
    private static final String TAG = JvmpConfig.class.getSimpleName();

    public static void registerAliases(final XStream xstream) {
        xstream.alias("jvmp", JvmpConfig.class);
        xstream.aliasField("dernieres_versions", JvmpConfig.class, "mDerniereVersion");
        LatestVersions.registerAliases(xstream);
        xstream.aliasField("smileys", JvmpConfig.class, "mSmileys");
        SmileyList.registerAliases(xstream);
        xstream.aliasField("flux_machines", JvmpConfig.class, "mMachines");
        MachineList.registerAliases(xstream);
        xstream.aliasField("lien_charte_mp", JvmpConfig.class, "mLienCharteMp");
        xstream.aliasField("lien_app_jv", JvmpConfig.class, "mLienAppJv");
    }
    
    private LatestVersions mDerniereVersion;
    private SmileyList mSmileys;
    private MachineList mMachines;
    private String mLienCharteMp;
    private String mLienAppJv;

    public SmileyList getSmileys() {
        return mSmileys;
    }
    
    public MachineList getMachines() {
        return mMachines;
    }
    
    public String getLienCharteMp() {
        return mLienCharteMp;
    }

}
