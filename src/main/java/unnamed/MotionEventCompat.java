/*
 * Reads pointer ids and coordinates from a MotionEvent through one of two implementations, chosen
 * once by SDK level when the class loads. On ECLAIR and later, calls go straight to the
 * multi-pointer MotionEvent methods. Before that, only pointer 0 exists: index and id 0 map to the
 * single-pointer getters, and any other index throws IndexOutOfBoundsException.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;

public class MotionEventCompat {
   
    /**
     * ACTION_MASK strips the pointer index bits, so a second finger's down reads as
     * ACTION_POINTER_DOWN whatever its index.
     */
    public static int getActionMasked(MotionEvent event){
            return event.getAction() & MotionEvent.ACTION_MASK;
    }

    //convenience methods hiding subclasses

    static MotionEventImpl impl;
    static{
        // impl is static and set once, so every later call uses the same implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            impl = new ModernMotionImpl();
        } else {
            impl = new LegacyMotionImpl();
        }
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return impl.findPointerIndex(event, pointerId);
    }
    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return impl.getPointerId(event, pointerIndex);
    }
    public static float getX(MotionEvent event, int pointerIndex) {
        return impl.getX(event, pointerIndex);
    }
    public static float getY(MotionEvent event, int pointerIndex) {
        return impl.getY(event, pointerIndex);
    }

    //implementation interface

    interface MotionEventImpl {
        public int findPointerIndex(MotionEvent event, int pointerId);
        public int getPointerId(MotionEvent event, int pointerIndex);
        public float getX(MotionEvent event, int pointerIndex);
        public float getY(MotionEvent event, int pointerIndex);
    }

    //the actual implementations

    static class ModernMotionImpl implements MotionEventImpl {

        public int findPointerIndex(MotionEvent event, int pointerId) {
            return event.findPointerIndex(pointerId);
        }

        public int getPointerId(MotionEvent event, int pointerIndex) {
            return event.getPointerId(pointerIndex);
        }

        public float getX(MotionEvent event, int pointerIndex) {
            return event.getX(pointerIndex);
        }

        public float getY(MotionEvent event, int pointerIndex) {
            return event.getY(pointerIndex);
        }

    }

    static class LegacyMotionImpl implements MotionEventImpl {

        public int findPointerIndex(MotionEvent event, int pointerId) {
            // Only id 0 can exist; -1 matches the platform's not-found result.
            return (pointerId == 0)?0:-1;
        }

        public int getPointerId(MotionEvent event, int pointerIndex) {
            if (pointerIndex != 0) throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            return 0;
        }

        public float getX(MotionEvent event, int pointerIndex) {
            if (pointerIndex != 0) throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            return event.getX();
        }

        public float getY(MotionEvent event, int pointerIndex) {
            if (pointerIndex != 0) throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            return event.getY();
        }
    }
}
