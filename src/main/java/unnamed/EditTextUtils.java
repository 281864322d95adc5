package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class EditTextUtils {

    /**
     * True as soon as one field is empty. An empty list gives false. Null text counts as empty,
     * because TextUtils.isEmpty accepts null.
     */
    public static boolean hasEmptyText(List<EditText> editTexts) {
        for (EditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retire le focus du champ et masque le clavier.
     */
    public static void clearFocus(Context context, EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
