/*
 * Merges a newly fetched message page into an existing MessagesResponse when the two look like
 * close views of the same box, judged by total message counts and shared ids.
 */
package unnamed;

import java.util.Iterator;

public class ListMerger {
	private static final String	TAG	= ListMerger.class.getSimpleName();

	/**
	 * Counts items in the first response whose id appears in the second; the break makes each item
	 * count at most once.
	 */
	public static int countCommonItems(MessagesResponse items, MessagesResponse other) {
		int nbCommun = 0;
		for(BoiteMessage item : items.getMessages()) {
			for(BoiteMessage otherItem : other.getMessages()) {
				if(item.getId().equals(otherItem.getId())) {
					nbCommun++;
					break;
				}
			}
		}
		return nbCommun;
	}

	/**
	 * Returns 2 after merging and 1 when skipped. Merging requires counts within 5 of each other
	 * and fewer than 5 shared ids. Each old item matching a new one is removed, then all new items
	 * are appended, so a duplicate is replaced by its newer copy at the end. Totals and unread
	 * counts are taken from the other response.
	 */
	public static int mergeIfSimilar(MessagesResponse items, MessagesResponse other) {
		int toReturn = -1;
		if(! isTooFar(items, other) && countCommonItems(items, other)<5) {
			for(BoiteMessage otherItem : other.getMessages()) {
				Iterator<BoiteMessage> iterator = items.getMessages().iterator();
				while(iterator.hasNext()) {
					BoiteMessage item = iterator.next();
					if(item.getId().equals(otherItem.getId())) {
						iterator.remove();
						break;
					}
				}
			}
			items.getMessages().addAll(other.getMessages());
			items.setNbMessage(other.getNbMessage());
			items.setNonLu(other.getNonLu());
			toReturn = 2;
		} else {
			toReturn = 1;
		}
		return toReturn;
	}

	/**
	 * For example, counts of 20 and 25 give a distance of 5, which counts as too far.
	 */
	public static boolean isTooFar(MessagesResponse items, MessagesResponse other) {
		int distance = Math.abs(items.getNbMessage() - other.getNbMessage());
		if(distance>=5)
			return true;
		return false;
	}
}
