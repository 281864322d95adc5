/*
 * Answers whether a KeyEvent's meta state holds no modifiers, or exactly a given set of modifiers.
 * The static initializer picks one of two implementations once, based on the running SDK level,
 * and both public methods forward the event's meta state to that shared instance. On the base path
 * the meta state is first normalized, then trimmed to shift, alt and sym bits, and then compared.
 */
package unnamed;

import android.os.Build;
import android.view.KeyEvent;

public class KeyEventCompat {

    /**
     * Holds the two checks that each implementation provides, both working on a raw meta-state
     * int.
     */
    interface KeyEventImpl {
        public boolean hasNoModifiers(int metaState);

        public boolean hasModifiers(int metaState, int modifiers);
    }

    /**
     * Set once when the class loads and shared by every caller afterwards.
     */
    static KeyEventImpl impl;

    // API 11 and later delegate to MetaKeyUtils.
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new HoneycombKeyEventImpl();
        } else {
            impl = new BaseKeyEventImpl();
        }
    }

    public static boolean hasNoModifiers(KeyEvent keyEvent) {
        return impl.hasNoModifiers(keyEvent.getMetaState());
    }

    public static boolean hasModifiers(KeyEvent keyEvent, int modifiers) {
        return impl.hasModifiers(keyEvent.getMetaState(), modifiers);
    }

    /**
     * Forwards both checks straight to MetaKeyUtils.
     */
    static class HoneycombKeyEventImpl implements KeyEventImpl {
        @Override
        public boolean hasModifiers(int metaState, int modifiers) {
            return MetaKeyUtils.hasModifiers(metaState, modifiers);
        }

        @Override
        public boolean hasNoModifiers(int metaState) {
            return MetaKeyUtils.hasNoModifiers(metaState);
        }
    }

    /**
     * Compares bit masks itself. It handles only shift, alt and sym; any other modifier bit, such
     * as ctrl, is dropped by META_ALL_MASK before comparing.
     */
    static class BaseKeyEventImpl implements KeyEventImpl {
        // Constants for meta key handling.
        static final int HAS_NO_MODIFIERS = 0;
        /**
         * Covers shift, alt (generic, left and right) and sym. A ctrl- or meta-only state
         * therefore counts as having no modifiers here.
         */
        static final int META_ALL_MASK = KeyEvent.META_SHIFT_ON
                | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON
                | KeyEvent.META_ALT_ON
                | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON
                | KeyEvent.META_SYM_ON;

        /**
         * Clears the left/right bits when the basic modifier is requested, or the basic bit
         * when a left/right modifier is requested.
         *
         * @throws IllegalArgumentException if both the basic and a left/right modifier are requested.
         */
        private static int metaStateFilterDirectionalModifiers(int metaState,
                                                               int modifiers,
                                                               int basic,
                                                               int left, int right) {
            boolean wantBasic = (modifiers & basic) != 0;
            int directional = left | right;
            boolean wantLeftOrRight = (modifiers & directional) != 0;
            if (wantBasic) {
                if (wantLeftOrRight) {
                    throw new IllegalArgumentException(
                            "bad arguments");
                }
                // When the generic bit is requested, the left/right bits are cleared, so SHIFT_ON
                // matches a press of either shift key.
                metaState &= ~directional;
            } else if (wantLeftOrRight) {
                metaState &= ~basic;
            }
            return metaState;
        }

        /**
         * Sets the basic shift/alt bit when a left or right shift/alt bit is set,
         * then masks the result with {@link #META_ALL_MASK}.
         */
        public int normalizeMetaState(int metaState) {
            int bits = metaState;
            if ((bits & (KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) != 0) {
                bits |= KeyEvent.META_SHIFT_ON;
            }
            if ((bits & (KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON)) != 0) {
                bits |= KeyEvent.META_ALT_ON;
            }
            bits &= META_ALL_MASK;
            return bits;
        }

        @Override
        public boolean hasModifiers(int metaState, int modifiers) {
            // Example: metaState SHIFT_LEFT_ON is normalized to SHIFT_ON|SHIFT_LEFT_ON. With
            // modifiers SHIFT_ON, filtering clears the left bit, leaving SHIFT_ON, so the result
            // is true. With modifiers SHIFT_LEFT_ON, filtering clears SHIFT_ON instead, and the
            // result is also true.
            int filteredMetaState = normalizeMetaState(metaState) & META_ALL_MASK;
            filteredMetaState = metaStateFilterDirectionalModifiers(filteredMetaState,
                    modifiers, KeyEvent.META_SHIFT_ON, KeyEvent.META_SHIFT_LEFT_ON,
                    KeyEvent.META_SHIFT_RIGHT_ON);
            filteredMetaState = metaStateFilterDirectionalModifiers(filteredMetaState,
                    modifiers, KeyEvent.META_ALT_ON, KeyEvent.META_ALT_LEFT_ON,
                    KeyEvent.META_ALT_RIGHT_ON);
            // The comparison is exact, so any modifiers bit outside META_ALL_MASK can never match
            // and gives false.
            return filteredMetaState == modifiers;
        }

        @Override
        public boolean hasNoModifiers(int metaState) {
            int filteredMetaState = normalizeMetaState(metaState) & META_ALL_MASK;
            return filteredMetaState == HAS_NO_MODIFIERS;
        }
    }
}
