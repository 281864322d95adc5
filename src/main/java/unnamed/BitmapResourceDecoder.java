/*
 * Decodes a drawable resource in two passes. A bounds-only decode fills options with the image
 * size, and checkMemory is asked about the estimated bytes. The full decode runs only if strictly
 * more space than that is available; otherwise null is returned. The caller's options object is
 * changed in place.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class BitmapResourceDecoder extends BitmapUtils
{
    private static final String TAG = BitmapResourceDecoder.class .getSimpleName();

    public static Bitmap decodeResource(Resources resources, int id)
    {
        return decodeResource(resources, id, new BitmapFactory.Options());
    }

    public static Bitmap decodeResource(Resources resources, int id, BitmapFactory.Options options)
    {

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);

        long size = estimateBitmapSize(options);

        long availableSpace = checkMemory(size);
        Bitmap bmp = null;
        if (availableSpace > size) {

            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeResource(resources, id,options);


        }
        else {
            if (DebugFlags.errors) Log.e(TAG, "downloadBitmap no memory");
        }

        return bmp;
    }

}
