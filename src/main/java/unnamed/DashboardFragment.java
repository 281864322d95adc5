/*
 * Builds the main menu screen: buttons that open the inbox, sent box, new message and
 * unwanted-users screens, plus the logged-in user's pseudo, avatar and message count. Each start
 * reads the session; when logged in it fills these views, picks the avatar from the stored profile
 * or else from the session URL, and greys out new message when sending is not allowed. The
 * application context is captured in onActivityCreated and is needed by every session call made
 * later. The image downloader is created lazily and released on detach.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevan.R;
import com.prinevan.activity.ActivityBoiteDeReception;
import com.prinevan.activity.ActivityBoiteEnvoi;
import com.prinevan.activity.ActivityDashboard;
import com.prinevan.activity.ActivityIndesirables;
import com.prinevan.activity.ActivityNouveauMessage;

/**
 * Fragment pour le menu
 * 
 */
public class DashboardFragment extends RequestFragment implements View.OnClickListener {

	private static final String TAG = DashboardFragment.class.getSimpleName();

	/**
	 * Created on first avatar download and shared by both avatar branches; onDetach finishes it
	 * and sets it back to null.
	 */
	private ImageDownloader imageLoader;

	/**
	 * Application context set in onActivityCreated; onStartLoad and updateMessageCount read it, so
	 * they need that callback to have run first.
	 */
	private Context context;

	private RelativeLayout inboxButton;
	private Button sentButton, newMessageButton, unwantedButton;
	private TextView pseudoText, messageCountText;
	private FrameLayout avatarView;
	private Profile user;

	private void openActivity(final Class<?> aClass) {
		Intent intent = new Intent(getActivity(), aClass);
		getActivity().startActivity(intent);
	}

	/**
	 * Changer l'activation de apparence d'un bouton
	 * 
	 * @param aEnabled
	 * @param aButton
	 */
	private void setButtonEnabled(final boolean aEnabled, final Button aButton) {
		// Only the look changes; the button stays clickable, and onClick checks the session
		// permission again itself.
		aButton.setTextColor(aEnabled ? context.getResources().getColor(R.color.white) : context.getResources()
				.getColor(R.color.disable_white));
		// Expects a left compound drawable at index 0; 255 is fully opaque and 128 makes it about
		// half transparent.
		aButton.getCompoundDrawables()[0].setAlpha(aEnabled ? 255 : 128);
	}

	@Override
	protected void onStartLoad(boolean firstLoad) {
		
		if( firstLoad ) {
			// Only the first load calls reload(); the session-driven refresh below runs on every
			// start.
			reload();
		}
		if (SessionUtils.isLoggedIn( context )) {

			String pseudo = SessionUtils.getPseudo( context );
			if (!TextUtils.isEmpty(pseudo)) {
				pseudoText.setText(getString(R.string.dashboard_pseudo, pseudo));
			}

			final ProfileRepository profileRepository = new ProfileRepository(new DatabaseHolder(context));
			// The profile at index 0 is treated as the current user; null means no stored profile,
			// so the session avatar is used instead.
			user = profileRepository.getRecord(0);

			if (user != null && !TextUtils.isEmpty(user.getPetiteImage())) {
				// if the user has a profile image, download it
				if (imageLoader == null) {
					imageLoader = new ImageDownloader.Builder(context, R.drawable.loading_black).build();
				}
				imageLoader.download(user.getPetiteImage(), avatarView);

			} else {

				// otherwise use the avatar stored in the session
				String defaultAvatar = SessionUtils.getAvatarUrl( context );
				if (!TextUtils.isEmpty(defaultAvatar)) {
					if (imageLoader == null) {
						imageLoader = new ImageDownloader.Builder(context, R.drawable.loading_black).build();
					}
					imageLoader.download(defaultAvatar, avatarView);
				}
			}

			// Refreshed on every start because the session's send permission can change between
			// visits.
			setButtonEnabled(SessionUtils.canSendMessages( context ), newMessageButton);
			updateMessageCount();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context outlives the activity, so the views and loader can use it
		// without holding the activity.
		context = getActivity().getApplicationContext();
		((ActivityDashboard) getActivity()).onDashboardCreated();
	}

	@Override
	public void onClick(View view) {
		if (view == inboxButton) {
			openActivity(ActivityBoiteDeReception.class);

		} else if (view == sentButton) {
			openActivity(ActivityBoiteEnvoi.class);

		} else if (view == newMessageButton) {
			// Checked again at click time, so a dimmed button still explains itself in a dialog
			// instead of opening the screen.
			if (SessionUtils.canSendMessages( getActivity().getApplicationContext() )) {
				openActivity(ActivityNouveauMessage.class);

			} else {
				showMessageDialog(getString(R.string.fonction_desactivee),
						getString(R.string.peut_etre_en_raison_d_un_bannissement_temporaire), true);
			}

		} else if (view == unwantedButton) {
			openActivity(ActivityIndesirables.class);
		} else {
			// Every registered view is handled above, so this fires only if a new clickable view
			// is added without a branch here.
			throw new IllegalStateException("Click not handled");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.dashboard, group, false);

		inboxButton = (RelativeLayout) layout.findViewById(R.id.dashboard_button_boite_reception);
		inboxButton.setOnClickListener(this);
		// Asks parent views not to intercept touches aimed at the inbox layout, so its click is
		// not taken by a scrolling parent.
		inboxButton.requestDisallowInterceptTouchEvent(true);

		sentButton = (Button) layout.findViewById(R.id.dashboard_button_boite_envoi);
		sentButton.setOnClickListener(this);
		
		newMessageButton = (Button) layout.findViewById(R.id.dashboard_button_nouveau_message);
		newMessageButton.setOnClickListener(this);
		
		unwantedButton = (Button) layout.findViewById(R.id.dashboard_button_indesirable);
		unwantedButton.setOnClickListener(this);
		
		pseudoText = (TextView) layout.findViewById(R.id.dashboard_TextView_pseudo);
		
		avatarView = (FrameLayout) layout.findViewById(R.id.dashboard_avatar);
		
		messageCountText = (TextView) layout.findViewById(R.id.dashboard_TextView_message_count);

		View banner = layout.findViewById(R.id.banner);
		// The banner may not exist in every layout variant, so it is looked up and hidden only
		// when present.
		if (banner != null) {
			banner.setVisibility(View.INVISIBLE);
		}

		return layout;
	}

	public void updateMessageCount(){
		int messageCount = SessionUtils.getMessageCount(context);

		// The count is padded with a space on each side, so 3 is shown as " 3 ".
		messageCountText.setText(" " + String.valueOf(messageCount) + " ");
	}

	@Override
	public void onDetach() {
		if (imageLoader != null) {
			// Releases the downloader before detaching; nulling it makes the next start build a
			// fresh one.
			imageLoader.finish();
			imageLoader = null;
		}
		super.onDetach();
	}

	@Override
	protected void onDataReceived(PendingRequest ds) {

	}
}
