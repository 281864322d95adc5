/*
 * Shows a spinner-style ProgressDialog whose message comes from the fragment's arguments, so the
 * text is available again when the framework recreates the fragment.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    private static final String logTag = ProgressDialogFragment.class.getSimpleName();

    private String msg;
    
    /**
     * Create a new instance of ProgressDialog, providing "mess" as an
     * argument.
     */
    static ProgressDialogFragment newInstance(final String mess) {
        final ProgressDialogFragment f = new ProgressDialogFragment();

        // Supply mess input as an argument.
        final Bundle args = new Bundle();
        args.putString("message", mess);
        f.setArguments(args);

        return f;
    }
    
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is read from the arguments rather than a field set at creation because the
        // framework re-instantiates fragments through the no-argument constructor when restoring
        // them.
        this.msg = getArguments().getString("message");
        
        final ProgressDialog dialog = new ProgressDialog(this.getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(this.msg);
        
        return dialog;
    }
}
