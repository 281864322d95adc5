/*
 * Appends a short identity summary of an object: its class name, then '{' and its identity hash
 * code in hex, or "null" for a null object.
 */
package unnamed;

public class ObjectStringUtils {

	public static void appendObjectSummary(Object item, StringBuilder sb) {
		if (item == null) {
			sb.append("null");
		} else {
			String className = item.getClass().getSimpleName();
			// getSimpleName is empty for anonymous classes; for com.x.Foo$1 the fallback cuts
			// after the last dot and yields Foo$1.
			if (className == null || className.length() <= 0) {
				final int INITIAL_POS = 0;
				className = item.getClass().getName();
				int pkg = className.lastIndexOf('.');
				// A class in the default package has no dot, so lastIndexOf returns -1 and the
				// full name is kept.
				if (pkg > INITIAL_POS) {
					className = className.substring(pkg + 1);
				}
			}
			sb.append(className).append('{').append(Integer.toHexString(System.identityHashCode(item)));
		}
	}
}
