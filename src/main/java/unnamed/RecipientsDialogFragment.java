/*
 * Dialog that lists a message's recipients as one comma-separated line, with each pseudo colored
 * by its own color when that value is a valid color. The list travels in the fragment arguments:
 * newInstance stores it, onCreate reads it back into a field, and onCreateView builds the styled
 * text from it. Tapping the close image dismisses the dialog.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevan.R;

/**
 * Fragment pour lister tous les destinataires
 * 
 */
public class RecipientsDialogFragment extends DialogFragment implements View.OnClickListener {

	private static final String TAG = RecipientsDialogFragment.class.getSimpleName();

	private RecipientList recipients;

	public RecipientsDialogFragment() {
		// Set in the constructor so the dialog has no title bar and uses the platform dialog
		// theme.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
	}
	
	static RecipientsDialogFragment newInstance(final RecipientList aRecipients) {

		RecipientsDialogFragment f = new RecipientsDialogFragment();

		Bundle args = new Bundle();
		// The list must be Serializable to be placed in the arguments bundle, and the same key is
		// read in onCreate.
		args.putSerializable("destinataires", aRecipients );
		f.setArguments(args);
		return f;
	}

	/**
	 * Fonction pour construire le message 
	 * @param aRecipients
	 * @return Le texte
	 */
	private SpannableStringBuilder buildRecipientsText(final RecipientList aRecipients) {

		SpannableStringBuilder text = new SpannableStringBuilder();
		// An empty recipient list produces empty text.
		for (int i = 0; i < aRecipients.getRecipients().size(); i++) {

			Recipient recipient = aRecipients.getRecipients().get(i);
			text.append(recipient.getPseudo());

			if (StringUtils.isColor(recipient.getCouleur())) {
				// The span covers only the pseudo just appended: if the text was "ann, " (length
				// 5) and "bob" is appended, the length becomes 8 and the span covers 5 to 8.
				text.setSpan(new ForegroundColorSpan(Color.parseColor(recipient.getCouleur())),
						text.length() - recipient.getPseudo().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// The separator goes between entries only, so the last pseudo has no trailing comma.
			if (i < aRecipients.getRecipients().size() - 1) {
				text.append(", ");
			}
		}

		return text;
	}

	@Override
	public void onClick(View aView) {
		// Only the close image is registered with this listener, so any click here closes the
		// dialog.
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		// Read from the arguments each time the fragment is created, so recreation restores the
		// list without saved instance state.
		recipients = (RecipientList) getArguments().getSerializable("destinataires");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

		View content = inflater.inflate(R.layout.tous_les_destinataires, group, false);

		TextView recipientsText = (TextView) content.findViewById(R.id.tous_les_destinataires_TextView_liste);
		recipientsText.setText(buildRecipientsText(recipients));

		ImageView closeButton = (ImageView) content.findViewById(R.id.tous_les_destinataires_close);
		closeButton.setOnClickListener(this);

		return content;
	}
}
