package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * <p>Utilitaires pour les notifications
 * 
 *
 */
public class NotificationUtils {
    
    private static final String TAG = NotificationUtils.class.getSimpleName();

    /**
     * <p>Annule une notification
     * 
     * @param context
     * @param notificationId
     */
    public static void cancelNotification(Context context, int notificationId) {
        // Cancelling an id that is not shown has no effect.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }
    
    /**
     * <p>Met a jour les notifications apres un changement d'etat de la session : sans session, plus
     * aucune notification de l'application n'est affichee
     */
    public static void update(Context context) {
        // While logged in, nothing is cancelled here.
        if (!SessionUtils.isLoggedIn(context)) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        }
    }

    /**
     * <p>Verifie si les notifications sont support&eacute; par le syst&eagrave;me d'exploitation
     * 
     */
    public static boolean isSdkSupported() {
        // Notifications need API level 8 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
    
    /**
     * <p>Verifie si les notifications peuvent etre utilisees par l'application en cours
     * 
     */
    public static boolean isFeatureEnabled(Context context) {
        // All three must hold, including RemoteServiceClient reporting isAvailable() as false.
        return isSdkSupported() && ConnectivityUtils.isConnected(context) && !RemoteServiceClient.getInstance(context).isAvailable();
    }
}
