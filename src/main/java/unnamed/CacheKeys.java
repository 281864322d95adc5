package unnamed;

public class CacheKeys {

	public static String sampleSizeKey(int sampleSize) {
        String ssKey = "SS_" + sampleSize;
        return "" + ssKey;
    }
}
