/*
 * Confirmation handler that opens the store link from a string resource on confirm and does
 * nothing on decline. The context is transient, so it is null after Java deserialization until
 * setContext supplies one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prinevan.R;

public class MarketLinkAction implements ConfirmListener {

	private transient Context	context;

	public MarketLinkAction(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onConfirm() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.quabezo_market_url)));
		// NEW_TASK is required when starting an activity from a context that is not an Activity.
		i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	public void onDecline() {
		// nothing to do
	}
}
