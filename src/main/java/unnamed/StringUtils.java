/*
 * Helpers for the request classes: reading encrypted resource strings, joining arrays, checking
 * colour strings, and dropping the last occurrence of a character from a builder.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.prinevan.activity.ActivitySplash;

public class StringUtils {
    private final static String TAG = StringUtils.class.getSimpleName();

    public static final String getString(Context context, int id) {
        String text = null;

        try {
            String packageName = ActivitySplash.class.getPackage().toString();
            // The resource text is decrypted with the package string of ActivitySplash as the key;
            // any exception leaves text null, so callers get null rather than an error.
            text = HexCipher.decrypt(packageName, context.getString(id));
        } catch (Exception ex) {
        }

        return text;
    }

    public static final String join(String[] strings, String separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between items: {a, b, c} with a comma gives a,b,c, and an empty
        // array gives an empty string.
        for (int i = 0; i < strings.length; ++i) {
            sb.append(strings[i]);
            if (i < (strings.length - 1))
                sb.append(separator);
        }

        return sb.toString();
    }

    /**
     * Indique si une couleur reçue du service se lit avec Color.parseColor ("#rrggbb", "#aarrggbb" ou un nom) ;
     * sinon (vide ou autre format) l'appelant garde la couleur par défaut.
     */
    public static final boolean isColor(String colour) {
        if (TextUtils.isEmpty(colour))
            return false;
        try {
            Color.parseColor(colour);
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public static String deleteLastInvalidChar(StringBuilder fullString, String charToRemove) {
        // Both log blocks run only when DebugFlags.verbose is set.
        if(DebugFlags.verbose) {
            StringBuilder b = new StringBuilder();
            b.append("deleteLastInvalidChar fullString= ").append(fullString.toString())
                .append(" charToRemove= ").append(charToRemove);
            Log.d(TAG, b.toString());
        }
        // Only the single character at the last match index is removed, so a,b, with a comma
        // becomes a,b, and with no match the builder is left as it is. The builder is changed in
        // place as well as returned as a String.
        int lastComma = fullString.lastIndexOf(charToRemove);
        if(lastComma != -1) {
            fullString.deleteCharAt(lastComma);
        }
        if(DebugFlags.verbose) {
            Log.d(TAG, "deleteLastInvalidChar" + " processedString " + fullString.toString());
        }
        return fullString.toString();
    }
}
