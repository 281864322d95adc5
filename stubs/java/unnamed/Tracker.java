package unnamed;

/**
 * Stand-in for the analytics tracker, an outside service that is not rebuilt here: it keeps the
 * last screen name and sends nothing.
 */
public class Tracker {

    private static String lastScreen;

    public static void trackScreen(String screenName) {
        lastScreen = screenName;
    }

    public static String getLastScreen() {
        return lastScreen;
    }
}
