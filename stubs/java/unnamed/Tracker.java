package unnamed;

/**
 * Stand-in for the analytics tracker, an outside service that is not rebuilt here: it records
 * nothing and sends nothing.
 */
public class Tracker {

    public static void trackScreen(String screenName) {
    }
}
