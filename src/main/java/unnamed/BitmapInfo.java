/*
 * Holds one cached image under its URL: the bitmap, a priority, a creation time set when built
 * from a URL, a use count and a last-use time. The copy constructor shares every field's object,
 * including the same Bitmap and Date, so clearing the copy's bitmap with setBitmap leaves the
 * source's bitmap reference unchanged. Being Serializable lets an instance be written to and read
 * back from a file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class BitmapInfo implements Serializable {
	
	private static final String TAG = BitmapInfo.class.getSimpleName();
	
	private String url;

	private Date date;

	private int priority;

	private int usedCount;

	private Bitmap bitmap;

	private Date lastUsedDate;
	
	public BitmapInfo(BitmapInfo bi){
		this.url = bi.url;
		this.priority = bi.priority;
		this.usedCount = bi.usedCount;
		this.date = bi.date;
		this.bitmap = bi.bitmap;
		this.lastUsedDate = bi.lastUsedDate;
	}

	public BitmapInfo(String url, Bitmap bmp, int priority) {
		super();
		this.bitmap = bmp;
		this.url = url;
		this.priority = priority;
		this.usedCount = 0;
		this.date = Calendar.getInstance().getTime();
		if (DebugFlags.verbose) Log.d(TAG, "BitmapInfo " + this.date);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getPriority() {
		return priority;
	}

	public Date getDate() {
		return date;
	}

	public int getUsedCount() {
		return usedCount;
	}

	/**
	 * Raised on each memory-cache hit; the memory cache's trim order removes entries with lower
	 * counts first.
	 */
	public void incrementUsedCount() {
		usedCount++;
	}

	public String getUrl() {
		return url;
	}

	public void updateLastUsed() {
		lastUsedDate = Calendar.getInstance().getTime();
	}
	
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append(url).append( " used : ").append(usedCount).append(" priority : ").append(priority).append( " date : ").append( date);
		return builder.toString();
	}

}
