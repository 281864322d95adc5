package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the stand-in web service, then the launcher activity as the manifest declares it,
 * under Robolectric; prints what the screen shows once the start is done.
 * Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() {
        // Only prints what start() lands on; nothing is asserted.
        System.out.println(describe(host.start()));
    }

    /** The screen's title, then its texts, fields and buttons, in layout order. */
    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName())
                .append(" — ").append(activity.getTitle()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // A hidden or gone view is left out together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button both extend TextView, so they must be tested before the TextView
        // branch or they would get no label.
        if (view instanceof EditText) {
            out.append("[champ] ").append(((EditText) view).getText()).append('\n');
        } else if (view instanceof Button) {
            out.append("[bouton] ").append(((Button) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
