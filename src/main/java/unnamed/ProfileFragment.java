package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevan.R;
import com.quabezo.common.activity.ActivityProfilAvatar;

import java.util.ArrayList;

/**
 * Fragment affichant le profil d'un participant (lien jv://profil/pseudo) : onglet « Profil »
 * et onglet « Coups de cœur ».
 */
public class ProfileFragment extends RequestFragment implements View.OnClickListener,
		ProfilItemListBuilder.ItemHost {

	private static final String TAG = ProfileFragment.class.getSimpleName();

	private String url;
	private Profile profile;
	private PendingRequest profileRequest;
	private ImageDownloader imageLoader;
	private LayoutInflater inflater;
	private View view;

	private ImageView avatarView;
	private View closeButton, profilButton, favoritesButton, profilTab, favoritesTab;

	/**
	 * The system uses this constructor to recreate the fragment; url is then restored from the
	 * saved state in onCreateView.
	 */
	public ProfileFragment() {
	}

	/**
	 * @param url le lien du profil, jv://profil/pseudo
	 */
	public ProfileFragment(String url) {
		this.url = url;
	}

	/**
	 * Valid only after onCreateView has set view.
	 */
	private TextView text(int id) {
		return (TextView) view.findViewById(id);
	}

	private LinearLayout list(int id) {
		return (LinearLayout) view.findViewById(id);
	}

	/**
	 * Ajoute un élément (texte, et lien éventuel ouvert au clic) à une liste du profil.
	 */
	private void addItem(LinearLayout parent, String text, String link) {
		TextView item = (TextView) inflater.inflate(AppResources.Layout.profil_item, parent, false);
		item.setText(text);
		// Only rows with a link get the click listener. onClick opens the tag as a URI.
		if (!TextUtils.isEmpty(link)) {
			item.setTag(link);
			attachView(item);
		}
		parent.addView(item);
	}

	/**
	 * Ajoute une information « titre : valeur » si la valeur est renseignée.
	 */
	private void addInfo(LinearLayout parent, int title, String value) {
		if (!TextUtils.isEmpty(value)) {
			// A title "T" with the value "v" gives the row "T : v"; an empty or null value adds
			// nothing.
			addItem(parent, getString(title) + " : " + value, null);
		}
	}

	/**
	 * Affiche une rubrique (titre et contenu) seulement si elle a un contenu.
	 */
	private void showSection(int titleId, int contentId, boolean visible) {
		view.findViewById(titleId).setVisibility(visible ? View.VISIBLE : View.GONE);
		view.findViewById(contentId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void selectTab(boolean favorites) {
		profilTab.setVisibility(favorites ? View.GONE : View.VISIBLE);
		favoritesTab.setVisibility(favorites ? View.VISIBLE : View.GONE);
		profilButton.setSelected(!favorites);
		favoritesButton.setSelected(favorites);
	}

	/**
	 * Each list is emptied before it is refilled, so binding twice does not duplicate rows.
	 */
	private void bindProfile(Profile data) {
		profile = data;
		text(AppResources.Id.profil_TextView_pseudo).setText(data.getPseudo());
		// Only strings that StringUtils.isColor accepts reach Color.parseColor, which throws on a
		// string it cannot read.
		if (StringUtils.isColor(data.getCouleurPseudo())) {
			text(AppResources.Id.profil_TextView_pseudo).setTextColor(Color.parseColor(data.getCouleurPseudo()));
		}
		text(AppResources.Id.profil_TextView_rang).setText(data.getInfoPseudo());
		if (!TextUtils.isEmpty(data.getPetiteImage())) {
			imageLoader.download(data.getPetiteImage(), avatarView);
		}

		// Onglet « Profil »
		LinearLayout info = list(AppResources.Id.profil_LinearLayout_info);
		info.removeAllViews();
		addInfo(info, R.string.profil_age, data.getAge());
		addInfo(info, R.string.profil_pays, data.getPays());
		addInfo(info, R.string.profil_membre_depuis, data.getAnciennete());
		addInfo(info, R.string.profil_dernier_passage, data.getDernierPassage());

		text(AppResources.Id.profil_TextView_forumjv_content).setText(data.getFjvTitre());
		showSection(AppResources.Id.profil_TextView_forumjv, AppResources.Id.profil_TextView_forumjv_content,
				!TextUtils.isEmpty(data.getFjvTitre()));

		LinearLayout description = list(AppResources.Id.profil_LinearLayout_description_perso);
		description.removeAllViews();
		if (!TextUtils.isEmpty(data.getDescription())) {
			addItem(description, data.getDescription(), null);
		}
		showSection(AppResources.Id.profil_TextView_description_perso,
				AppResources.Id.profil_LinearLayout_description_perso, !TextUtils.isEmpty(data.getDescription()));

		// The text is set even when the count is empty; in that case the view is hidden.
		text(AppResources.Id.profil_TextView_nbr_message).setText(
				getString(R.string.nombre_de_messages_postes_dans_les_forums) + " : " + data.getNbMessage());
		text(AppResources.Id.profil_TextView_nbr_message).setVisibility(
				TextUtils.isEmpty(data.getNbMessage()) ? View.GONE : View.VISIBLE);

		LinearLayout machines = list(AppResources.Id.profil_LinearLayout_machine_root);
		machines.removeAllViews();
		if (data.getListMachines() != null) {
			for (String machine : data.getListMachines()) {
				addItem(machines, machine, null);
			}
		}
		// Visibility follows the rows actually added, so a null or empty list hides the title as
		// well.
		showSection(AppResources.Id.profil_TextView_machines, AppResources.Id.profil_LinearLayout_machine_root,
				machines.getChildCount() > 0);

		// Onglet « Coups de cœur »
		LinearLayout forums = list(AppResources.Id.profil_LinearLayout_forums_preferes);
		forums.removeAllViews();
		// When fillItems returns false, the forums title shows the no-favorite-forums text
		// instead.
		if (!new ProfilItemListBuilder().fillItems(this, data.getListForum(), inflater, forums)) {
			text(AppResources.Id.profil_TextView_forums_preferes).setText(R.string.aucun_forums_preferes);
		}

		LinearLayout games = list(AppResources.Id.profil_LinearLayout_jeux_preferes);
		games.removeAllViews();
		ArrayList<Game> gameList = data.getListJeuxPref();
		if (gameList != null) {
			for (Game game : gameList) {
				// A game with a link becomes a clickable row; one without a link is plain text.
				addItem(games, game.getNomJeu(), game.getLienJeu());
			}
		}
		showSection(AppResources.Id.profil_TextView_jeux_preferes, AppResources.Id.profil_LinearLayout_jeux_preferes,
				games.getChildCount() > 0);
	}

	@Override
	public void attachView(View content) {
		content.setOnClickListener(this);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		// The fixed views are checked before the tag test, so they take priority over tagged rows.
		if (v == closeButton) {
			getFragmentManager().popBackStack();
		} else if (v == profilButton || v == favoritesButton) {
			selectTab(v == favoritesButton);
		} else if (v == avatarView) {
			// The large avatar opens only once a profile with an image is bound; before that the
			// tap does nothing.
			if (profile != null && !TextUtils.isEmpty(profile.getImage())) {
				// L'avatar en grand
				Intent intent = new Intent(getActivity(), ActivityProfilAvatar.class);
				intent.putExtra(getString(R.string.intent_extra_command_data_1), profile.getImage());
				startActivity(intent);
			}
		} else if (v.getTag() instanceof String) {
			// Lien d'un forum ou d'un jeu préféré
			try {
				// When no app handles the link, an error is shown and the exception goes no
				// further.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
			} catch (ActivityNotFoundException e) {
				showErrorMessage(getString(R.string.aucune_application_pour_gerer_ce_lien));
			}
		}
	}

	@Override
	protected void onStartLoad(boolean firstLoad) {
		// On first load, a restored profile is rebound and a restored request is tracked again.
		// Only when neither exists is a new request sent, so recreation does not send a second
		// one.
		if (firstLoad) {
			if (profile != null) {
				bindProfile(profile);
			} else if (profileRequest != null) {
				pendingRequests.add(profileRequest);
			} else {
				profileRequest = dataManager.sendProfileRequest(
						new ProfileXmlRequest(Uri.parse(url).getLastPathSegment()), false);
				pendingRequests.add(profileRequest);
				showProgressDialog();
			}
		}
	}

	@Override
	protected void onRequestCompleted(CommandResult result) {
		// Only this fragment's own request is handled here; any other completion goes to the
		// parent class. The handle is cleared before binding.
		if (profileRequest != null && profileRequest.getId() == result.getResult().getId()) {
			profileRequest = null;
			ProfileResponse response = (ProfileResponse) result.getData();
			if (response.hasError()) {
				showErrorMessage(response.getErrorMessage());
			} else {
				bindProfile(response.getProfil());
			}
		} else {
			super.onRequestCompleted(result);
		}
	}

	@Override
	protected void onRequestFinished(PendingRequest request) {
		// Clears the handle however the request ends, so a later first load sends a fresh request
		// instead of waiting on a finished one.
		if (profileRequest != null && profileRequest.getId() == request.getId()) {
			profileRequest = null;
		}
		super.onRequestFinished(request);
	}

	@Override
	protected void onDataReceived(PendingRequest request) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(AppResources.Layout.profil, container, false);
		// Le profil recouvre la discussion : il garde les touchers pour lui
		view.setClickable(true);
		avatarView = (ImageView) view.findViewById(AppResources.Id.profil_ImageView_avatar);
		closeButton = view.findViewById(AppResources.Id.profil_ImageButton_close);
		profilButton = view.findViewById(AppResources.Id.profil_Button_profil);
		favoritesButton = view.findViewById(AppResources.Id.profil_Button_coup_de_coeur);
		profilTab = view.findViewById(AppResources.Id.profil_LinearLayout_onglet_1);
		favoritesTab = view.findViewById(AppResources.Id.profil_LinearLayout_onglet_2);
		avatarView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		profilButton.setOnClickListener(this);
		favoritesButton.setOnClickListener(this);
		view.findViewById(AppResources.Id.profil_ProgressBar_nbr_messages).setVisibility(View.GONE);

		boolean favorites = false;
		// Saved state overrides the constructor url. These keys must match those written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
			profile = (Profile) savedInstanceState.getSerializable("profil");
			profileRequest = savedInstanceState.getParcelable("ds");
			favorites = savedInstanceState.getBoolean("coupsdecoeur");
		}
		// Called after the restore so the tab chosen before recreation is shown again.
		selectTab(favorites);
		// Built from the application context and released in onDetach.
		imageLoader = new ImageDownloader.Builder(getActivity().getApplicationContext(), R.drawable.loading_black).build();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("url", url);
		outState.putSerializable("profil", profile);
		outState.putParcelable("ds", profileRequest);
		// The tab is saved from what is visible, and onCreateView reads it back under the same
		// key.
		outState.putBoolean("coupsdecoeur", favoritesTab.getVisibility() == View.VISIBLE);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		// The null check covers a detach that happens before onCreateView has run.
		if (imageLoader != null) {
			imageLoader.finish();
			imageLoader = null;
		}
		super.onDetach();
	}
}
