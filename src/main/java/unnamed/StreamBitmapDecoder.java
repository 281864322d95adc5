/*
 * Decodes a bitmap from an InputStream in two passes. readBitmapOptions reads only the image
 * bounds, and decodeStream then estimates memory and decodes with a sample size. Both passes read
 * from the stream, so it has to be positioned at the image start again before decodeStream. The
 * result carries the bitmap, a LoadError and the sample size used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

public class StreamBitmapDecoder extends BitmapUtils
{
    private static final String TAG = StreamBitmapDecoder.class .getSimpleName();

    public static BitmapFactory.Options readBitmapOptions(InputStream is){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only the size fields in options
        // are filled.
        BitmapFactory.decodeStream(is, null, options);
        options.inJustDecodeBounds = false;
        return options;
    }

    public static BitmapResult decodeStream(InputStream is,
            BitmapFactory.Options options, int providedWidth, int providedHeight, int providedinSampleSize){
        Bitmap resultBmp = null;



        //estimate memory required

        long size = estimateBitmapSize(options);


        //check available memory
        long availableSpace = checkMemory(size);

        LoadError loadError = null;

        // Strictly more space than the estimate is needed; an equal amount is refused as
        // NOT_ENOUGH_MEMORY and gives no bitmap.
        if(availableSpace > size) //we have enough memory to decode the bitmap from stream
        {
            //calculate SampleSize if requested width and height have been provided, else use provided inSampleSize
            if(providedWidth != 0 && providedHeight != 0)
            {
                 // A non-zero width and height together take precedence over providedinSampleSize.
                 options.inSampleSize = BitmapUtils.calculateInSampleSize(options, providedWidth, providedHeight);
            }else
            {
                options.inSampleSize = providedinSampleSize;
            }

            //decode bitmap
            resultBmp = BitmapFactory.decodeStream(is, null, options);

            if(resultBmp == null)
            {
                loadError = LoadError.COULDNT_BE_DECODE;
            }
        }else {
            if(DebugFlags.errors)Log.e(TAG, "downloadBitmap no memory");
            loadError = LoadError.NOT_ENOUGH_MEMORY;
        }
        // loadError stays null on success, and the sample size is reported even when nothing was
        // decoded.
        return new BitmapResult(resultBmp, loadError, options.inSampleSize);
    }


}
