package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Saves a login response into account preferences after refreshing the cached profile.
 */
public class PostResultHandler {
	private static final String	TAG	= PostResultHandler.class.getSimpleName();
	private ResultCallback callback;
	private Context context;
	private Bundle bundle;

	public PostResultHandler(Context context, Bundle bundle, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
		this.bundle = bundle;
	}
	
	private void applyResult(ConnectionResponse response) {
		if(response.getProfile() != null) {
			// The pseudo is stored as the account id; the nickname is set only when it is
			// non-empty.
			AccountPreferences.setAccountId(context, response.getProfile().getPseudo());
		}
		AccountPreferences.setSession(context, response.getCookie());
		if(response.getProfile() != null && !TextUtils.isEmpty(response.getProfile().getPseudo())) {
			AccountPreferences.setNickname(context, response.getProfile().getPseudo());
		}
		AccountPreferences.setAvatarUrl(context, response.getAvatar());
		AccountPreferences.setCanSendMessages(context, response.isNouveauMessageOk());
		// Parsed only when the id is all digits: "123" gives 123, while "12a" is skipped.
		if(!TextUtils.isEmpty(response.getIdUser()) && TextUtils.isDigitsOnly(response.getIdUser())) {
			AccountPreferences.setUserId(context, Integer.parseInt(response.getIdUser()));
		}
		// A non-numeric or null unread count throws here, before the connected flag is set or the
		// callback runs.
		SessionUtils.setMessageCount(context, Integer.parseInt(response.getNonLu()));
		if(response.getProfile() != null && response.getProfile().getListForum() != null && response.getProfile().getListForum().size() > 0)
			AccountPreferences.setHasForums(context, true);
		
		// informe l'appli que l'on est connecté
		AccountPreferences.setConnected(context, true);
		
		// The callback runs only after every preference, including the connected flag, is stored.
		callback.onResult(true, bundle);

	}

	/**
	 * The old profile is cleared before insertion, so the cache holds only this one. applyResult
	 * runs after storage finishes, whether or not a profile exists.
	 */
	public void execute(final ConnectionResponse response) {
		final CachedRepository repository = new ProfileRepository(new DatabaseHolder(context));
		repository.clearAsync(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if(response.getProfile() != null) {
					repository.insertRecordAsync(0, 
							response.getProfile(), 
							new Observer() {
								@Override
								public void update(Observable observable, Object data) {
									applyResult(response);
								}
							});
				} else {
					applyResult(response);
				}
			}
		});
	}
}
