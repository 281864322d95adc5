/*
 * Gives the sample-size cache key suffix, e.g. 2 becomes SS_2.
 */
package unnamed;

public class CacheKeys {

	public static String sampleSizeKey(int sampleSize) {
        return "SS_" + sampleSize;
    }
}
