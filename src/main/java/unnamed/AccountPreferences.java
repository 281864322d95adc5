package unnamed;

import android.content.Context;

/**
 * Enregistre la session ouverte à la connexion, dans le magasin que lit SessionUtils.
 */
public class AccountPreferences {

    public static void setAccountId(Context context, String accountId) {
        // commit() writes synchronously, so every setter is a separate disk write that has
        // finished when it returns.
        SessionUtils.prefs(context).edit().putString("account", accountId).commit();
    }

    public static void setSession(Context context, String session) {
        SessionUtils.prefs(context).edit().putString(SessionUtils.KEY_SESSION, session).commit();
    }

    public static void setNickname(Context context, String nickname) {
        SessionUtils.prefs(context).edit().putString(SessionUtils.KEY_NICKNAME, nickname).commit();
    }

    public static void setAvatarUrl(Context context, String avatarUrl) {
        SessionUtils.prefs(context).edit().putString(SessionUtils.KEY_AVATAR, avatarUrl).commit();
    }

    public static void setCanSendMessages(Context context, boolean canSendMessages) {
        SessionUtils.prefs(context).edit().putBoolean(SessionUtils.KEY_CAN_SEND, canSendMessages).commit();
    }

    public static void setUserId(Context context, int userId) {
        // Stored as a String under the key SessionUtils reads; for example, 42 is saved as "42".
        SessionUtils.prefs(context).edit().putString(SessionUtils.KEY_USER_ID, String.valueOf(userId)).commit();
    }

    public static void setHasForums(Context context, boolean hasForums) {
        SessionUtils.prefs(context).edit().putBoolean("forums", hasForums).commit();
    }

    public static void setConnected(Context context, boolean connected) {
        SessionUtils.prefs(context).edit().putBoolean(SessionUtils.KEY_CONNECTED, connected).commit();
    }
}
