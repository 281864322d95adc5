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
		if(getInformationsResult.getAccount() != null) {
			AccountPreferences.setAccountId(context, getInformationsResult.getAccount().getId());
		}
		AccountPreferences.setSession(context, getInformationsResult.getSession());
		if(!TextUtils.isEmpty(getInformationsResult.getNickname())) {
			AccountPreferences.setNickname(context, getInformationsResult.getNickname());
		}
		AccountPreferences.setSetting(context, getInformationsResult.getSetting());
		AccountPreferences.setOption(context, getInformationsResult.getOption());
		if(!TextUtils.isEmpty(getInformationsResult.getUserId()) && TextUtils.isDigitsOnly(getInformationsResult.getUserId())) {
			AccountPreferences.setUserId(context, Integer.parseInt(getInformationsResult.getUserId()));
		}
		AccountPreferences.setSetting(context, getInformationsResult.getExtraSetting());
		if(getInformationsResult.getAccount() != null && getInformationsResult.getAccount().getItems() != null && getInformationsResult.getAccount().getItems().size() > 0)
			AccountPreferences.setHasItems(context, true);
		
		// informe l'appli que l'on est connecté
		AccountPreferences.setConnected(context, true);
		
		callback.onResult(true, bundle);

	}

	public void execute(final ConnectionResponse getInformationsResult) {
		final CachedRepository repository = new BoiteRepository(new DatabaseHolder(context));
		repository.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if(getInformationsResult.getAccount() != null) {
					repository.loadRecordAsync(0, 
							getInformationsResult.getAccount(), 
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
