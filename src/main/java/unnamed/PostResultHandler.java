package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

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
	
	private void applyResult(ConnectionResponse getInformationsResult) {
		if(getInformationsResult.getProfile() != null) {
			AccountPreferences.setAccountId(context, getInformationsResult.getProfile().getPseudo());
		}
		AccountPreferences.setSession(context, getInformationsResult.getCookie());
		if(getInformationsResult.getProfile() != null && !TextUtils.isEmpty(getInformationsResult.getProfile().getPseudo())) {
			AccountPreferences.setNickname(context, getInformationsResult.getProfile().getPseudo());
		}
		AccountPreferences.setAvatarUrl(context, getInformationsResult.getAvatar());
		AccountPreferences.setCanSendMessages(context, getInformationsResult.isNouveauMessageOk());
		if(!TextUtils.isEmpty(getInformationsResult.getIdUser()) && TextUtils.isDigitsOnly(getInformationsResult.getIdUser())) {
			AccountPreferences.setUserId(context, Integer.parseInt(getInformationsResult.getIdUser()));
		}
		SessionUtils.setMessageCount(context, Integer.parseInt(getInformationsResult.getNonLu()));
		if(getInformationsResult.getProfile() != null && getInformationsResult.getProfile().getListForum() != null && getInformationsResult.getProfile().getListForum().size() > 0)
			AccountPreferences.setHasForums(context, true);
		
		// informe l'appli que l'on est connecté
		AccountPreferences.setConnected(context, true);
		
		callback.onResult(true, bundle);

	}

	public void execute(final ConnectionResponse getInformationsResult) {
		final CachedRepository repository = new ProfileRepository(new DatabaseHolder(context));
		repository.clearAsync(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if(getInformationsResult.getProfile() != null) {
					repository.insertRecordAsync(0, 
							getInformationsResult.getProfile(), 
							new Observer() {
								@Override
								public void update(Observable observable, Object data) {
									applyResult(getInformationsResult);
								}
							});
				} else {
					applyResult(getInformationsResult);
				}
			}
		});
	}
}
