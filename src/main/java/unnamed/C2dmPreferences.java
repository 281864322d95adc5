package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Enregistrement C2DM : identifiant d'enregistrement et délai avant le prochain essai, conservés
 * dans les préférences de l'application pour chaque sender id.
 */
public class C2dmPreferences {

    static final String PREFS = "com.google.android.c2dm";
    static final String KEY_REGISTRATION = "dm_registration_";
    static final String KEY_BACKOFF = "backoff_";
    static final long DEFAULT_BACKOFF = 30000;

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Conserve l'identifiant reçu ; le délai des essais repart de sa valeur initiale.
     */
    public static void saveRegistration(Context context, String registrationId, String senderId) {
        prefs(context).edit().putString(KEY_REGISTRATION + senderId, registrationId)
                .remove(KEY_BACKOFF + senderId).commit();
    }

    public static void clearRegistration(Context context, String senderId) {
        prefs(context).edit().remove(KEY_REGISTRATION + senderId).commit();
    }

    public static String getStoredRegistration(Context context, String senderId) {
        return prefs(context).getString(KEY_REGISTRATION + senderId, "");
    }

    public static long getRetryDelay(Context context, String senderId) {
        return prefs(context).getLong(KEY_BACKOFF + senderId, DEFAULT_BACKOFF);
    }

    public static void setRetryDelay(Context context, long delay, String senderId) {
        prefs(context).edit().putLong(KEY_BACKOFF + senderId, delay).commit();
    }

    /**
     * Demande un (nouvel) enregistrement au service C2DM, qui répond par l'intent REGISTRATION.
     */
    public static void retryRegistration(Context context, String senderId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }
}
