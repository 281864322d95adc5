/*
 * Static shortcuts to KeyEvent's meta-state tests: no modifiers held, or exactly the given
 * modifiers held.
 */
package unnamed;

import android.view.KeyEvent;

class MetaKeyUtils {
    public static boolean hasNoModifiers(int metaState) {
        return KeyEvent.metaStateHasNoModifiers(metaState);
    }

    public static boolean hasModifiers(int metaState, int modifiers) {
        return KeyEvent.metaStateHasModifiers(metaState, modifiers);
    }
}
