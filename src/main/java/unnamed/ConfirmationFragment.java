/*
 * Shows a message with one confirm button and, when that button is tapped, ends the hosting
 * activity with an OK result. The message is set through setText, applied when the view is built,
 * and saved and restored across recreation under the "text" key.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinevan.R;

/**
 * Le fragment de confirmation
 * 
 */
public class ConfirmationFragment extends RequestFragment implements View.OnClickListener {

	private static final String TAG = ConfirmationFragment.class.getSimpleName();

	private TextView messageText;
	private Button confirmButton;
	private String text;

	@Override
	protected void onStartLoad(boolean firstLoad) {
		
	}

	@Override
	public void onClick(View view) {
		// Only the confirm button is registered with this listener, so other views fall through
		// and nothing happens.
		if (view == confirmButton) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.confirmation, group, false);

		messageText = (TextView) layout.findViewById(R.id.confirmation_text);

		confirmButton = (Button) layout.findViewById(R.id.confirmation_button);
		confirmButton.setOnClickListener(this);

		if (savedInstanceState != null) {
			// A saved value replaces whatever setText stored earlier, so a recreated fragment
			// shows the message it had before.
			text = savedInstanceState.getString("text");
		}

		// Null or empty text leaves the layout's own label text in place; setText called after
		// this point has no visible effect until the view is rebuilt.
		if (!TextUtils.isEmpty(text)) {
			messageText.setText(text);
		}

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same key that onCreateView reads back.
		outState.putString("text", text);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Définir le texte à afficher dans le message
	 * 
	 * @param aText
	 */
	public void setText(String aText) {
		// Only stores the value; it reaches the screen the next time onCreateView runs.
		text = aText;
	}

	@Override
	protected void onDataReceived(PendingRequest ds) {

	}
}
