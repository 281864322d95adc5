/*
 * Persists bitmaps under the app cache directory as one process-wide instance. Each URL gets a PNG
 * file img_<hash> and a serialized BitmapInfo file info_<hash>, where hash is the URL's
 * String.hashCode. Priority 2 entries go to highPriority and all others to lowPriority. Only
 * high-priority writes are added to usedMemory and limited by maxDiskSize, with room made by
 * deleting files from highPriority, largest first. Reads look for the info in highPriority, then
 * lowPriority, drop infos that are a week old or older, and decode the image, asking the memory
 * cache to free space and retrying when decoding reports low memory.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class DiskBitmapCache extends BitmapCacheBase {

	private static final String TAG = DiskBitmapCache.class.getSimpleName();

	private static volatile DiskBitmapCache instance;

	/**
	 * flash storage directory dedicated
	 */

	private File lowPriorityDir;

	private File highPriorityDir;

	private File cacheDir;

	/**
	 * The limit, in bytes, that freeHighPriorityDisk checks usedMemory against.
	 */
	protected long maxDiskSize = 5242880L;

	/**
	 * avoid instantiate
	 */
	protected DiskBitmapCache(Context context) {
		super(context);
		if (DebugFlags.verbose) Log.d(TAG, "CacheImagesDisk create intance");
		// Must be set before createCacheDirs, which builds both subdirectories under it.
		cacheDir = context.getCacheDir();

		createCacheDirs();
	}

	/**
	 * Empties a directory depth first: subdirectories are emptied and then deleted, while the
	 * given directory itself stays. A null listFiles result leaves it untouched.
	 */
	private void deleteFilesRecursively(final File directory) {
		if (DebugFlags.trace) Log.v(TAG, "deleteAllFilesFromFolder");
		File[] children = directory.listFiles();
		try {

			if (children != null)
				for (File child : children) {
					if (DebugFlags.verbose) Log.d(TAG, "deleteAllFilesFromFolder file="
							+ child.getAbsolutePath());

					if (child.exists()) {
						if (child.isDirectory())
							deleteFilesRecursively(child);

						boolean deleted = child.delete();
						if (DebugFlags.verbose) Log.d(TAG,
								"deleteAllFilesFromFolder file deleted ? "
										+ deleted);

					}

				}
		} catch (Exception e) {
			e.printStackTrace();
			if (DebugFlags.errors) Log.e(TAG, "error in deleteAllFilesFromFolder"
					+ " clean cache error");
		}


	}


	/**
	 * The return value of mkdir is not checked; saveBitmapToFile tests isDirectory and saves
	 * nothing if a folder is missing.
	 */
	private void createCacheDirs() {

		lowPriorityDir = new File(cacheDir, "lowPriority");

		if (!lowPriorityDir.exists())
			lowPriorityDir.mkdir();

		highPriorityDir = new File(cacheDir, "highPriority");

		if (!highPriorityDir.exists()) highPriorityDir.mkdir();

	}


	public static DiskBitmapCache getInstance(Context context) {

		if (instance == null) {
			synchronized (DiskBitmapCache.class) {
				if (instance == null) {
					instance = new DiskBitmapCache(context);
				}
			}
		}
		if(instance.context==null)
		instance.context=context;


		return instance;
	}

	public BitmapInfo getBitmapInfo(String url) {
		return getBitmapInfo(url,0,0);
	}
	
	/**
	 * Skips missing or empty files. Decoding repeats while the decoder returns null; a result
	 * without a bitmap allows two attempts in total, with nbTries going 0 to 1 to 2. After a null
	 * result or NOT_ENOUGH_MEMORY, it trims the memory cache, priority 2 entries included, by the
	 * file's estimated decoded size, requests garbage collection and waits 100 ms.
	 */
	private Bitmap loadBitmapFromFile(String url, File parentDir, int requestedWidth, int requestedHeight){
		Bitmap resultBmp = null;
		int hashUrl = url.hashCode();
		File bitmapFile = new File(parentDir, "img_" + hashUrl);

		BitmapResult result = null;
		if (bitmapFile.exists() && bitmapFile.length() > 0)
		{
		    int nbTries = 0;

		    if (DebugFlags.verbose) Log.d(TAG, "getBitmapFromCache" + " image exist on flash");

		    while(result == null || (result.bitmap == null && nbTries < 2))
		    {
		         result = BitmapDecoder.decodeFileSampled(bitmapFile.getAbsolutePath(), requestedWidth, requestedHeight, 0);

		        if(result == null || result.error == LoadError.NOT_ENOUGH_MEMORY)
		        {
		        	// free the memory cache, high priority entries included
		        	BitmapMemoryCache.getInstance(context).reduceCacheIfNeeded(BitmapDecoder.estimateMemorySize(bitmapFile.getAbsolutePath()), 2);
		            System.gc();
		            try {
		                Thread.sleep(100);
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		                // Restores the interrupt flag so callers further up can still see it.
		                Thread.currentThread().interrupt();
		            }
		        }
		        nbTries++;
		    }
		}
        if (DebugFlags.verbose) Log.d(TAG, "getBitmapFromCache bitmapFound=" + ((result != null && result.bitmap != null) ? "true" : "false"));

        if(result != null && result.bitmap != null)
        {
        	resultBmp = result.bitmap;
        }
        return resultBmp;
	}
	
	/**
	 * Returns the image file, or null when nothing was saved. An existing file is kept and counted
	 * as saved without checking its contents.
	 */
	private File saveBitmapToFile(int hashUrl, Bitmap bitmap, File parentDir){
		File bitmapFile = null;
		boolean bitmapAdded=false;
		if (bitmap != null && !bitmap.isRecycled()) {
			if(parentDir != null && parentDir.isDirectory()) {
				// save bitmap to cache directory
				bitmapFile = new File(parentDir, "img_" + hashUrl);

				if (!bitmapFile.exists()) {
					OutputStream out = null;
					try {
						out = new FileOutputStream(bitmapFile);
							 // PNG is lossless, so the quality argument of 100 does not change the
							 // output.
							 bitmapAdded = bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
							out.flush();
							if (DebugFlags.verbose) Log.d(TAG, "addBitmapToCache" + " size = "
									+ getBitmapSize(bitmap) + " bytes");
						
						out.close();

					} catch (Exception e) {
						if (DebugFlags.verbose) Log.d(TAG, "addBitmapToCache" + e.getMessage());
						bitmapAdded = false;
						try {
							if (out != null) out.close();
						} catch (IOException e2) {
						}
					}
					// pas d'image partielle : elle passerait ensuite pour déjà en cache
					if (!bitmapAdded) bitmapFile.delete();
				} else {
					bitmapAdded = true;
					if (DebugFlags.verbose) Log.d(TAG, "addBitmapToCache"
							+ " file already in cache");
				}
			}
		}
		return bitmapAdded ? bitmapFile : null;
	}

	/**
	 * highPriority is checked first, so it wins when both folders hold an info for the URL. Read
	 * errors are printed and leave result null. Unlike isExpired, the age test here ignores
	 * network state, and a stale info's image file is not deleted. A fresh info whose image fails
	 * to load is still returned, with the null bitmap it was saved with.
	 */
	public BitmapInfo getBitmapInfo(String url, int requestedWidth, int requestedHeight) {

		if (DebugFlags.verbose) Log.d(TAG, "getBitmapInfoFromCache" + " url=" + url
				+ " width=" + requestedWidth + " height=" + requestedHeight);

		int hashUrl = url.hashCode();

		File parentDir = highPriorityDir;
		File infoFile = new File(parentDir, "info_" + hashUrl);

		if (!infoFile.exists()) {
			parentDir = lowPriorityDir;
			infoFile = new File(parentDir, "info_" + hashUrl);
		}

		BitmapInfo result = null;
		if (infoFile.exists()) {

			ObjectInputStream input;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(infoFile);

				input = new ObjectInputStream(fis);
				result = (BitmapInfo) input.readObject();
				input.close();
				fis.close();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) fis.close();
				} catch (IOException e) {
				}
			}
			if (DebugFlags.verbose && result != null) {
				Date auj = Calendar.getInstance().getTime();

				Log.d(TAG, "getBitmapInfoFromCache" + " auj"
						+ auj + " bitmapinfo " + result.getDate()

				+ " diff :" + (auj.getTime() - result.getDate().getTime()));
			}
			// entries older than 7 days (604800000 ms) are dropped
			if (result != null
			
					&& ( Calendar.getInstance().getTime().getTime()	- result.getDate().getTime() < DateUtils.WEEK_IN_MILLIS)) {
				Bitmap bitmap=loadBitmapFromFile(url, parentDir, requestedWidth, requestedHeight);

				if (bitmap != null) {
					if (DebugFlags.verbose) Log.d(TAG, "getBitmapFromCache" + " image exist on flash");

					result.setBitmap(bitmap);
					bitmap = null;
				}
			} else{
				if (infoFile.exists())	infoFile.delete();

				result = null;
			}
			if (DebugFlags.verbose) Log.d(TAG, "getBitmapFromCache bitmapInfoFound="
					+ ((result != null) ? "true" : "false"));
		}
		return result;
	}

	/**
	 * Only the folders' contents go, so later saves still find both directories.
	 */
	public void clearDiskCache() {
		if (DebugFlags.trace) Log.v(TAG, "deleteAllCacheFiles");

		deleteFilesRecursively(lowPriorityDir);
		deleteFilesRecursively(highPriorityDir);


	}

	/**
	 * Reports whether usedMemory plus sizeToAdd fits within maxDiskSize, deleting files and their
	 * matching info_ files until it does. The file named exceptFileName is skipped, and when
	 * exceptFileName is null nothing is deleted. E.g. used 5000000, adding 400000, limit 5242880:
	 * deletion goes on until usedMemory is 4842880 or less.
	 */
	public boolean freeHighPriorityDisk(final long sizeToAdd,
			final String exceptFileName) {
		boolean neededSpaceFree = false;
		if (usedMemory+sizeToAdd > maxDiskSize) {
			if (DebugFlags.trace) Log.v(TAG, "checkHighPriorityFile");

			File[] files = highPriorityDir.listFiles();
			// sort the files, largest first
			Arrays.sort(files, new Comparator() {
				public int compare(final Object o1, final Object o2) {
					long diff = (((File) o2).length() - ((File)o1).length());

					return (int) diff;
				}
			});

			int i = 0;
			while (usedMemory+sizeToAdd > maxDiskSize && i < files.length) {

				File currentFile = files[i];
				if (exceptFileName != null
						&& !exceptFileName.equals(currentFile.getName())) {


					File correspondingInfo = new File(highPriorityDir,
							currentFile.getName().replace("img_", "info_"));
					// The length is read before the delete, while the file still exists.
					removeUsedMemory(currentFile.length());
					currentFile.delete();

					if (correspondingInfo.exists())
						correspondingInfo.delete();
					if (DebugFlags.verbose) Log.d(TAG, "checkHighPriorityFile " + currentFile.getName() + " size "
							+ ((currentFile.length() / 1024)) + " kb deleted");
				}
				i++;
			}

		}
		if (usedMemory+sizeToAdd <= maxDiskSize) {
			neededSpaceFree = true;
			
		}
		return neededSpaceFree;
	}

	/**
	 * Returns true only when both the image and its info file were written. For priority 2, the
	 * saved image's length must fit through freeHighPriorityDisk, which may delete other files; it
	 * is then added to usedMemory, and an image that does not fit is deleted. Low-priority images
	 * are neither counted nor limited.
	 */
	public boolean addBitmapInfo(BitmapInfo bitmapInfo) {

		// copy the info so that clearing its bitmap before writing it
		// leaves the caller's info untouched
		if (bitmapInfo != null && bitmapInfo.getBitmap() != null) {
			BitmapInfo copy=new BitmapInfo(bitmapInfo);
			int hashUrl = copy.getUrl().hashCode();

			boolean bitmapAdded = true;
			File bitmapFile = null;

			File parentDir = copy.getPriority() == 2 ? highPriorityDir:lowPriorityDir;

			bitmapFile=saveBitmapToFile( hashUrl,copy.getBitmap(), parentDir);
			
			if (bitmapFile != null) {
				bitmapAdded = true;
				if (copy.getPriority() == 2) {

					if (freeHighPriorityDisk(bitmapFile.length(), bitmapFile.getName()))
					{
						addUsedMemory(bitmapFile.length());
					}else
					{
						bitmapFile.delete();
						bitmapAdded = false;
					}
				}
				if (bitmapAdded) {
					if (DebugFlags.verbose) Log.d(TAG, "addBitmapInfoToCache" + " url" + bitmapInfo.getUrl()
							+ "  width " + copy.getBitmap().getWidth()
							+ " height " + copy.getBitmap().getHeight());
					// The info file holds no pixels; getBitmapInfo puts a bitmap back from the
					// image file.
					copy.setBitmap(null);

					// on ajoute les infos
					File infoFile = new File(parentDir, "info_" + hashUrl);

					if (infoFile.exists()) {
						if (DebugFlags.verbose) Log.d(TAG, "addBitmapInfoToCache"
								+ " file already in cache");

						infoFile.delete();
						

					}
					ObjectOutputStream oos;
					try {
						OutputStream out = new FileOutputStream(infoFile);
						oos = new ObjectOutputStream(out);
						oos.writeObject(copy);
						oos.flush();
						oos.close();
					} catch (Exception e) {
						if (DebugFlags.verbose) Log.d(TAG, "addBitmapInfoToCache" + e.getMessage());
						return false;
					}
					if(DebugFlags.verbose) Log.d(TAG,"addBitmapInfoToCache "+ copy.getUrl()+" added with priority of " + copy.getPriority());
					
					return true;

				}
			}else{
				if (DebugFlags.errors) Log.e(TAG, "addBitmapInfoToCache"+" bitmap could not be saved");
			}

		}

		return false;
	}



	/**
	 * A new BitmapInfo is created with the current time, so the one-week age limit counts from
	 * this call.
	 */
	public boolean addBitmapToCache(String url, Bitmap bitmap,
			int requestedPriority) {

		if (bitmap != null) {

			if (DebugFlags.verbose) Log.d(TAG, "addBitmapToCache" + " " + url
					+ " priority " + requestedPriority);

			return addBitmapInfo(new BitmapInfo(url, bitmap, requestedPriority));

		}

		return false;
	}


}
