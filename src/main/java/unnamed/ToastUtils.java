package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Affiche le message, à la place du toast précédent s'il y en a un.
     *
     * @return le toast affiché
     */
    public static Toast showToast(Toast previous, Context context, String message, int duration) {
        if (previous != null) {
            previous.cancel();
        }
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
        return toast;
    }

    public static Toast showToast(Toast previous, Context context, int resId, int duration) {
        return showToast(previous, context, context.getString(resId), duration);
    }

    public static void show(Toast previous, Context context, int resId, int duration) {
        showToast(previous, context, resId, duration);
    }
}
