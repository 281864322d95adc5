package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Calendar;

public abstract class BitmapCacheBase {
	
	private static final String TAG = BitmapCacheBase.class.getSimpleName();
	
	/**
	 * shared context, needed to check internet connectivity
	 */
	protected Context context;
	
	/**
	 * Running total kept only through addUsedMemory and removeUsedMemory. The memory cache counts
	 * pixel bytes here, while the disk cache counts the file lengths of high-priority images.
	 */
	protected long usedMemory = 0;
	
	
	/**
	 * constructor
	 */
	protected BitmapCacheBase(Context context) {
		super();
		this.context = context;
	}
	
	

	/**
	 * Size of the pixel data as row stride times height; a null bitmap counts as 0. For example, a
	 * 100x50 ARGB_8888 bitmap has 400-byte rows, so it counts as 20000 bytes.
	 */
	public static final int getBitmapSize(Bitmap bitmap) {
		if (bitmap!=null){
		return bitmap.getRowBytes() * bitmap.getHeight();
		}
		return 0;
	}

	

	protected void addUsedMemory(long s){
		usedMemory += s;
		if (DebugFlags.verbose)	Log.d(TAG, "changeUsedMemory new used memory = "+ usedMemory);
	}
	protected void removeUsedMemory(long s){
		usedMemory -= s;
		if (DebugFlags.verbose)	Log.d(TAG, "changeUsedMemory new used memory = "+ usedMemory);
	}

	
	/**
	 * true when the given time is at least 7 days old and the network is
	 * connected (or its state cannot be checked)
	 */
	public final boolean isExpired(long time) {
		boolean netOn=true;
		int permission=context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName());
		if (permission == PackageManager.PERMISSION_GRANTED) {
			netOn=ConnectivityUtils.isConnected(context);
		}
		long now = Calendar.getInstance().getTime().getTime();
		// With the network off, nothing counts as expired, whatever its age.
		return (now - time) >= DateUtils.WEEK_IN_MILLIS && netOn;
	}

}
