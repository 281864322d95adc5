package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Fragment pour les infos
 * 
 */
public class InfoFragment extends RequestFragment {

	private static final String TAG = InfoFragment.class.getSimpleName();

	private TextView infoText, versionText;

	/**
	 * Fonction pour formater la date
	 * 
	 * @param aTime
	 */
	private String formatYear(final long aTime) {

		// Uses the default locale and time zone, and only the four-digit year is kept.
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		return format.format(new Date(aTime));
	}

	/**
	 * Fonction pour afficher les années et la version en cours
	 */
	private void showInfo() {
		
		StringBuilder text = new StringBuilder();
		// Only the year of this fixed start date is used, so the month and day do not affect the
		// output.
		final GregorianCalendar startCal = new GregorianCalendar(2012, 1, 1);
		String start = formatYear(startCal.getTimeInMillis());
		String end = formatYear(new Date().getTime());

		text.append(start);
		// When the current year equals the start year, only one year is shown; otherwise both are
		// joined as "start - end".
		if (!start.equals(end)) {
			text.append(" - ");
			text.append(end);
		}

		setInfoText(text.toString());

		// Stays null when the package lookup throws, and setVersionText then hides the version
		// line.
		String version = null;
		try {
			version = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getApplicationInfo().packageName, PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setVersionText(version);		
	}

	@Override
	protected void onRequestCompleted(final CommandResult result) {
		// ne fait rien

	}

	/**
	 * definir le texte 
	 * @param aText
	 */
	public void setInfoText(final String aText) {
		// The year range is inserted into the info_1 string resource, not shown on its own.
		infoText.setText(getString(R.string.info_1, aText));
	}

	@Override
	protected void onDataReceived(PendingRequest ds) {

	}

	@Override
	protected void onStartLoad(boolean firstLoad) {
		if( firstLoad ) {
			// The view content does not change after it is built, so later starts skip this work.
			showInfo();
		}		
	}

	/**
	 * Changer la version du texte
	 * @param aVersion
	 */
	public void setVersionText(final String aVersion) {

		// Null means the version could not be read; GONE also frees the space the line would take.
		if (aVersion == null) {
			versionText.setVisibility(View.GONE);
		} else {
			versionText.setText(getString(R.string.version, aVersion));
		}
		
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.info, group, false);
		infoText = (TextView) layout.findViewById(R.id.textView1);
		versionText = (TextView) layout.findViewById(R.id.info_TextView_version);
		
		return layout;
	}

}
