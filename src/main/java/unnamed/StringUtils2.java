package unnamed;

import android.util.Log;

public class StringUtils2 {
	private final static String TAG = StringUtils2.class.getSimpleName();
	
	public static String deleteLastInvalidChar(StringBuilder fullString, String charToRemove) {
		if(DebugFlags.verbose) {
			StringBuilder b = new StringBuilder();
			b.append("deleteLastInvalidChar fullString= ").append(fullString.toString())
				.append(" charToRemove= ").append(charToRemove);
			Log.d(TAG, b.toString());
		}
		int lastComma = fullString.lastIndexOf(charToRemove);
		if(lastComma != -1) {
			fullString.deleteCharAt(lastComma);
		}
		if(DebugFlags.verbose) {
			Log.d(TAG, "deleteLastInvalidChar" + " processedString " + fullString.toString());
		}
		return fullString.toString();
	}
}
