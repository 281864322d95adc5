/*
 * Keeps decoded bitmaps in memory by URL as one process-wide instance, and keeps the inherited
 * usedMemory byte count in step with every put and removal. Adds go through addBitmapInfo, which
 * first calls reduceCacheIfNeeded to trim and then stores only if hasRoomFor still holds. Reads
 * through getBitmapInfo drop entries whose bitmap is gone or recycled and count the hits. Trims
 * remove entries in comparator order and leave priority 2 entries alone unless the caller passes
 * priority 2. Public methods that touch the map hold the hardCache lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class BitmapMemoryCache extends BitmapCacheBase {

	protected static volatile BitmapMemoryCache instance;

	/**
	 * The first entry in sorted order is removed first: lower priority, then fewer uses, then the
	 * newer creation date, since bi2 is compared with bi1, then the larger bitmap. E.g. two
	 * priority 0 entries used 3 and 5 times give res = 3 - 5 = -2, so the less used entry goes
	 * first.
	 */
	protected static final Comparator<BitmapInfo> comparator = new Comparator<BitmapInfo>() {

		// sort by priority, then use count, then date, then size
		public int compareBitmapInfos(BitmapInfo bi1, BitmapInfo bi2) {
			int res = bi1.getPriority() - bi2.getPriority();
			if (res == 0)
				res = (bi1.getUsedCount() - bi2.getUsedCount());

			if (res == 0)
				res = bi2.getDate().compareTo(bi1.getDate());
			if (res == 0)
				res = (getBitmapSize(bi2.getBitmap()) - getBitmapSize(bi1
						.getBitmap()));
			
			return res;
		}

		@Override
		public int compare(BitmapInfo object1, BitmapInfo object2) {
			return compareBitmapInfos(object1, object2);
		}

	};

	protected static final String TAG = BitmapMemoryCache.class.getSimpleName();

	protected boolean trimming = false;

	/**
	 * The byte budget is fixed once, from getCacheSize, when the instance is built.
	 */
	protected long maxMemory = getCacheSize();
	
	/**
	 * The third argument, true, makes iteration follow access order, so get and put move an entry
	 * to the end and the eldest entry is the least recently used.
	 */
	protected final LinkedHashMap<String, BitmapInfo> hardCache = new LinkedHashMap<String, BitmapInfo>(
			20, 0.75f, true) {

		@Override
		protected boolean removeEldestEntry(
				java.util.Map.Entry<String, BitmapInfo> eldest) {
			// The map calls this after each put, while usedMemory still excludes the new bitmap,
			// which addBitmapInfo adds only afterwards; at most one entry leaves per put.
			if (usedMemory> maxMemory){
				BitmapInfo bitmapInfo = eldest.getValue();
				// 2 is the high priority, never evicted here
				if (bitmapInfo.getPriority() != 2) {
					// The map drops this entry itself, bypassing removeEntry, so its size has to
					// be subtracted here.
					removeUsedMemory(getBitmapSize(bitmapInfo.getBitmap()));
					return true;
				} else {
					return false;
				}
			}
			
			return false;
		}
	};

	/**
	 * Takes half the free memory, rounded. E.g. 8000000 free bytes give 4000000, while 30000000
	 * give 15000000, which the cap lowers to 10485760.
	 */
	protected static long getCacheSize() {
		long theoricalFreeSize = Math.round(MemoryMonitor.getFreeMemory() * 0.5);
		// on ne dépasse pas 10 Mo
		theoricalFreeSize = Math.min(10485760L, theoricalFreeSize);
		if (DebugFlags.verbose) {
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);

			Log.d(TAG, "getCacheSize " + df.format(new Double(theoricalFreeSize / 1048576L)) + " Mb");
		}

		return theoricalFreeSize;

	}

	/**
	 * constructor
	 */
	protected BitmapMemoryCache(Context context) {
		super(context);

		if (DebugFlags.verbose) Log.d(TAG, "CacheImages " + maxMemory);

		usedMemory = 0;

	}
	/**
	 * Creation is double-checked under the class lock; the first caller's context is kept, and a
	 * later one is stored only if the held context is null.
	 */
	public static BitmapMemoryCache getInstance(Context context) {
		if (instance == null) {
			synchronized (BitmapMemoryCache.class) {
				if (instance == null) {
					instance = new BitmapMemoryCache(context);
				}
			}
		}
		if(instance.context==null)
		instance.context=context;

		
		return instance;

	}




	/**
	 * Returns null on a miss or when the entry is dropped: its bitmap is null or recycled, or it
	 * has priority 2 and isExpired reports it at least a week old while online. The map's get has
	 * already moved a hit to the most recent end.
	 */
	public BitmapInfo getBitmapInfo(String url) {

		synchronized (hardCache) {
			BitmapInfo bitmapInfo = null;
			bitmapInfo = hardCache.get(url);

			if (bitmapInfo != null) {
				if (bitmapInfo.getBitmap() == null
						|| bitmapInfo.getBitmap().isRecycled()
						|| (bitmapInfo.getPriority() == 2 && isExpired(bitmapInfo
								.getDate().getTime()))) {
					removeUsedMemory(getBitmapSize(bitmapInfo.getBitmap()));
					hardCache.remove(url);
					bitmapInfo = null;
				} else {
					bitmapInfo.incrementUsedCount();

					bitmapInfo.updateLastUsed();
					if (DebugFlags.verbose) Log.d(TAG, "getBitmapInfoFromCache bitmap found in hard cache");
				}

			}
			return bitmapInfo;
		}
	}

	/**
	 * Sorts a copy of the values so callers can remove from hardCache while iterating this list;
	 * callers hold the hardCache lock.
	 */
	protected List<BitmapInfo> getSortedBitmapInfos() {
		List<BitmapInfo> ordered = new ArrayList<BitmapInfo>(hardCache.values());
		Collections.sort(ordered, comparator);
		return ordered;
	}

	/**
	 * sizeToDelete is a target level: trimming stops once usedMemory is at or below it. Below 2,
	 * only non-priority-2 entries go, and only if some exist. With exactly 2, that pass is skipped
	 * because the count stays 0, and trimToSize removes any entries. Above 2, nothing is removed.
	 */
	public void trimCache(long sizeToDelete, int priorityToDelete) {
		if (DebugFlags.verbose) Log.d(TAG, "trimCache usedmemory " + usedMemory
				+ " tosize : " + sizeToDelete);

		synchronized (hardCache) {
			int nbInstWithoutHighPriority = 0;
			if (priorityToDelete < 2) {

				Collection<BitmapInfo> values = hardCache.values();
				List<BitmapInfo> bitmapsWithoutHighPriority = new ArrayList<BitmapInfo>();
				for (Iterator<BitmapInfo> iterator = values.iterator(); iterator
						.hasNext();) {
					BitmapInfo bitmapInfo = iterator.next();
					if (bitmapInfo.getPriority() != 2)
						bitmapsWithoutHighPriority.add(bitmapInfo);
				}
				nbInstWithoutHighPriority = bitmapsWithoutHighPriority.size();
			}
			if (nbInstWithoutHighPriority > 0) {
				trimNonPriorityEntries(sizeToDelete);
			}
			if (priorityToDelete == 2) {
				trimToSize(sizeToDelete);
			}

		}
	}

	/**
	 * The iterator advances even when the predicate rejects the entry, so each loop pass sees a
	 * new one. A removed entry's bitmap reference is cleared, so anyone still holding that
	 * BitmapInfo sees a null bitmap.
	 */
	protected void removeEntry(Iterator<BitmapInfo> iterator,
			Predicate<BitmapInfo> predicate) {

		BitmapInfo bitmapInfo = iterator.next();
		if (predicate.test(bitmapInfo)) {
			Bitmap bitmap = bitmapInfo.getBitmap();
			if (bitmap != null) {
				removeUsedMemory(getBitmapSize(bitmap));
				bitmapInfo.setBitmap(null);
			}
			hardCache.remove(bitmapInfo.getUrl());
			if (DebugFlags.verbose) Log.d(TAG, "clearCache " + bitmapInfo.getUrl()
					+ " removed, priority : " + bitmapInfo.getPriority());

		}

	}

	/**
	 * Refuses null, bitmapless, expired, or larger-than-maxMemory entries. Trimming runs before
	 * the lock is taken, so the room check is repeated under the lock.
	 */
	public boolean addBitmapInfo(BitmapInfo bitmapInfo) {

		if (bitmapInfo != null && bitmapInfo.getBitmap() != null
				&& !isExpired(bitmapInfo.getDate().getTime())) {

			long bitmapSize = getBitmapSize(bitmapInfo.getBitmap());

			if (bitmapSize <= maxMemory) {
				reduceCacheIfNeeded(bitmapSize, bitmapInfo.getPriority());

				synchronized (hardCache) {
					if (hasRoomFor(bitmapSize)) {

						bitmapInfo.updateLastUsed();
						BitmapInfo old = hardCache.put(bitmapInfo.getUrl(),
								bitmapInfo);
						// Replacing the same URL subtracts the old bitmap's size, so usedMemory
						// counts each URL once.
						if (old != null)
							removeUsedMemory(getBitmapSize(old.getBitmap()));
						addUsedMemory(bitmapSize);

						if (DebugFlags.verbose) Log.d(TAG, "addBitmapInfo "
								+ bitmapInfo.getUrl() + " added to cache");

						return true;
					}

				}
			}

		}
		return false;
	}

	public boolean addBitmapToCache(String url, Bitmap bitmap, int requestedPriority) {

		if (bitmap != null) {
			if (DebugFlags.verbose) Log.d(TAG, "addBitmapToCache " + url
					+ " priority " + requestedPriority);
			return addBitmapInfo(new BitmapInfo(url, bitmap, requestedPriority));
		}
		return false;
	}

	/**
	 * If the bitmap would push usage past maxMemory, the target is min(usedMemory, maxMemory) -
	 * bitmapSize, floored at 0. E.g. used 9000000, max 10000000, bitmap 2000000 gives 7000000. If
	 * it fits but exceeds the reported free memory, the target leaves room for twice its size.
	 * Otherwise neededSize stays -1 and nothing is trimmed.
	 */
	public void reduceCacheIfNeeded(long bitmapSize, int priorityToDelete) {
		long neededSize = -1;
		if (DebugFlags.verbose) Log.d(TAG, "reduceCacheIfNeeded usedByCache " + usedMemory
				+ " bitmapSize " + bitmapSize + " maxCacheMem " + maxMemory
				+ " theoricalFreeSize " + MemoryMonitor.getFreeMemory());

		if (usedMemory + bitmapSize > maxMemory) {
			neededSize = Math.max(
					Math.min(usedMemory, maxMemory) - bitmapSize,
					0);
		} else if (bitmapSize > MemoryMonitor.getFreeMemory()) {
			neededSize = Math.max(
					Math.min(usedMemory, maxMemory) - 2 * bitmapSize, 0);

		}
		if (neededSize >= 0) {
			trimCache(neededSize, priorityToDelete);

		}

	}

	public long getUsedMemory() {
		return usedMemory;
	}

	/**
	 * Removes entries of any priority, in comparator order, until usedMemory is at most
	 * sizeToDelete.
	 */
	protected void trimToSize(final long sizeToDelete) {
		if (usedMemory > sizeToDelete) {
			List<BitmapInfo> ordered = getSortedBitmapInfos();

			Iterator<BitmapInfo> it = ordered.iterator();
			while (it.hasNext() && usedMemory > sizeToDelete) {

				removeEntry(it, new Predicate<BitmapInfo>() {

					@Override
					public boolean test(BitmapInfo bitmapInfo) {
						return bitmapInfo != null;
					}
				});

			}
		}
	}

	/**
	 * Skips priority 2 entries, so it can stop above the target once only those remain.
	 */
	protected void trimNonPriorityEntries(final long sizeToDelete) {
		List<BitmapInfo> ordered = getSortedBitmapInfos();

		Iterator<BitmapInfo> it = ordered.iterator();
		while (it.hasNext() && usedMemory > sizeToDelete) {
			removeEntry(it, new Predicate<BitmapInfo>() {

				@Override
				public boolean test(BitmapInfo bitmapInfo) {
					return bitmapInfo != null
							&& bitmapInfo.getPriority() != 2;
				}
			});

		}

	}

	public boolean hasRoomFor(long s) {
		return usedMemory + s <= maxMemory;
	}


}
