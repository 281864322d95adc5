/*
 * Routes links opened in a WebView. Site pages stay in the page, custom-scheme links go to an
 * activity declaring a matching action, MP4 URLs open in a video player, and other URLs go to
 * external apps. Subclasses decide how pages are shown in place, how errors appear, and what
 * happens when no activity can take an intent.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.prinevan.R;

import java.util.List;

public abstract class LinkHandlingWebViewClient extends WebViewClient {
	private static final String	TAG				= LinkHandlingWebViewClient.class
														.getSimpleName();

	// ouvre les url du site dans la page, les autres dans une application externe
	protected void openUrl(Activity activity, String url) {
		// Only URLs starting with one of the two site prefixes stay in the page. The text after
		// the last '#' becomes the fragment unless '#' is the final character, so "page#top" gives
		// "top".
		String fragment = null;
		if (url.startsWith("http://www.portal.example") ||
				url.startsWith("http://m.portal.example")) {
			int index = url.lastIndexOf("#");
			if (index != -1 && index != url.length() - 1)
				fragment = url.substring(index + 1, url.length());
			openInPage(url, fragment);
		} else {
			// Anything else goes to whichever app handles ACTION_VIEW; an
			// ActivityNotFoundException propagates to handleUrl's catch.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(i);
		}
	}

	protected abstract void showError(String message);

	protected abstract void onActivityMissing();

	protected abstract void openInPage(String url, String fragment);

	public boolean handleUrl(Context context, Activity activity, String url, String title) {
		boolean toReturn = true;
		if (url.startsWith("jv://")) {
			try {
				// Links that a subclass's isKnownFormat accepts are not opened here, yet still
				// report true.
				if (!isKnownFormat(url)) {
					Intent linkIntent = new Intent("com.quabezo.action.VIEW");
					linkIntent.setData(Uri.parse(url));
					linkIntent.putExtra(
								context.getString(R.string.intent_extra_activity_title),
								title);
					PackageManager packageManager = context
								.getPackageManager();
					List<ResolveInfo> activities = packageManager
								.queryIntentActivities(
										linkIntent,
										PackageManager.MATCH_DEFAULT_ONLY);

					// Queries the package manager first, so a missing target shows the
					// invalid-format error instead of throwing.
					if (activities.size() > 0) {
						activity.startActivity(linkIntent);
					} else {
						showError(context.getString(R.string.erreur_format_non_valide));
					}
				}
			} catch (ActivityNotFoundException e) {
				onActivityMissing();
			}
		} else {
			try {
				// Matches only the suffix, so a URL with a query string after "mp4" goes through
				// openUrl instead.
				if(url.endsWith("mp4")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "video/*");
					activity.startActivity(intent);
				} else if(url.startsWith("tel")) {
					// les liens tel ne sont pas ouverts
				} else if(url.startsWith("file://")) {
					return false;
				} else {
					openUrl(activity, url);
				}
			} catch (ActivityNotFoundException e) {
				toReturn = false;
				onActivityMissing();
			}
		}
		return toReturn;
	}

	protected boolean isKnownFormat(String url) {
		return false;
	}
}
