/*
 * Reads and updates the logged-in user's session from a private preferences file. Every accessor
 * opens that file through the application context, so they all see the same data. isLoggedIn needs
 * both the connected flag and a non-empty token. The user agent is built from the package version
 * name and the Android release.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * Session de l'utilisateur connecté, conservée dans les préférences de l'application.
 * AccountPreferences y écrit à la connexion.
 */
public class SessionUtils {

    static final String PREFS = "session";
    static final String KEY_CONNECTED = "connected";
    static final String KEY_SESSION = "session";
    static final String KEY_USER_ID = "id_user";
    static final String KEY_NICKNAME = "pseudo";
    static final String KEY_AVATAR = "avatar";
    static final String KEY_CAN_SEND = "nouveau_message";
    static final String KEY_MESSAGE_COUNT = "nonlu";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A true flag with a missing or empty token still counts as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean(KEY_CONNECTED, false)
                && !TextUtils.isEmpty(getSessionToken(context));
    }

    public static boolean hasStoredSession(Context context) {
        return isLoggedIn(context);
    }

    /**
     * clear() also drops the unread count and the sending permission, not only the token.
     */
    public static void clearStoredSession(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public static String getPseudo(Context context) {
        return prefs(context).getString(KEY_NICKNAME, null);
    }

    public static String getSessionToken(Context context) {
        return prefs(context).getString(KEY_SESSION, null);
    }

    public static String getAvatarUrl(Context context) {
        return prefs(context).getString(KEY_AVATAR, null);
    }

    public static boolean canSendMessages(Context context) {
        return prefs(context).getBoolean(KEY_CAN_SEND, false);
    }

    public static int getMessageCount(Context context) {
        return prefs(context).getInt(KEY_MESSAGE_COUNT, 0);
    }

    /**
     * This writes the same key as setBadgeCount, so the last call wins.
     */
    public static void setMessageCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_MESSAGE_COUNT, count).commit();
    }

    public static void setBadgeCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_MESSAGE_COUNT, count).commit();
    }

    public static String getUserAgent(Context context) {
        return buildUserAgent(context);
    }

    public static String buildUserAgent(Context context) {
        String version = "";
        try {
            // If the package lookup fails, the version stays "", giving "JVMP/ (Android
            // <release>)".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "JVMP/" + version + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
