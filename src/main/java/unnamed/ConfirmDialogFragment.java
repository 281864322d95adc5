/*
 * Shows a confirmation AlertDialog whose title, message, button labels and one- or two-button
 * layout travel in the fragment's arguments Bundle, so they can be read back whenever the dialog
 * is built. All three newInstance overloads funnel into createInstance, which packs the Bundle and
 * stores the ConfirmListener directly on the instance. OK calls the listener's onConfirm. Cancel,
 * or cancelling the dialog, calls onDecline.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.prinevan.R;

public class ConfirmDialogFragment extends DialogFragment {
    private static final String logTag = ConfirmDialogFragment.class.getSimpleName();

    /**
     * Copies of the argument values; they are filled only in onCreateDialog, so getTitle and
     * getMessage return null before the dialog has been built.
     */
    private boolean justOkButton;
    private String title;
    private String message;
    /**
     * Kept only as a field, not in the arguments Bundle.
     */
    private ConfirmListener listener;
    private String okText;
    private String cancelText;
    
    /**
     * Create a new instance of ConfirmDialogFragment, providing "title" and
     * "message" as an arguments.
     */
    public static ConfirmDialogFragment newInstance(final String title, final String message, final boolean justOkButton, final ConfirmListener listener) {
        return createInstance(title, message, justOkButton, null, null, listener);
    }
    
    public static ConfirmDialogFragment newInstance(final String title, final String message, final boolean justOkButton, final String okText, final ConfirmListener listener) {
        return createInstance(title, message, justOkButton, okText, null, listener);
    }
    
    public static ConfirmDialogFragment newInstance(final String title, final String message, final boolean justOkButton, final String okText, final String cancelText, final ConfirmListener listener) {
        return createInstance(title, message, justOkButton, okText, cancelText, listener);
    }
    
    /**
     * A null okText or cancelText is stored as-is; onCreateDialog treats null and empty alike and
     * falls back to the string resources.
     */
    private static ConfirmDialogFragment createInstance(final String title, final String message, final boolean justOkButton, final String okText, final String cancelText, final ConfirmListener listener) {
        final ConfirmDialogFragment f = new ConfirmDialogFragment();

        // Supply title and message input as an arguments.
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("justOkButton", justOkButton);
        args.putString("oktext", okText);
        args.putString("canceltext", cancelText);
        f.setListener(listener);
        f.setArguments(args);

        return f;
    }
    
    public ConfirmListener getListener() {
        return listener;
    }

    public void setListener(final ConfirmListener listener) {
        this.listener = listener;
    }
    
    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
    
    /**
     * Runs when the dialog is cancelled rather than answered by a button, for instance by the back
     * key that setCancelable(true) allows. The null check lets a dialog with no listener be
     * cancelled quietly.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onDecline();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values are re-read from the arguments each time the dialog is built, so they survive
        // the framework recreating the fragment.
        title = getArguments().getString("title");
        message = getArguments().getString("message");
        
        justOkButton = getArguments().getBoolean("justOkButton");
        okText = getArguments().getString("oktext");
        cancelText = getArguments().getString("canceltext");
        final AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
        alert.setTitle(title);
        alert.setMessage(message);
        
        // Example: okText null or "" gives the R.string.ok label, while okText "Delete" gives a
        // button reading "Delete"; the cancel label follows the same rule with R.string.annuler.
        final String okButtonText = TextUtils.isEmpty(okText) ? getString(R.string.ok) : okText;
        final String cancelButtonText = TextUtils.isEmpty(cancelText) ? getString(R.string.annuler) : cancelText;
        alert.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
                listener.onConfirm();
            }
        });

        // With justOkButton true there is no negative button, so cancelling the dialog is the only
        // path left to onDecline.
        if (!justOkButton) {
            alert.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int whichButton) {
                    listener.onDecline();
                }
            });
        } 
        
        alert.setCancelable(true);
        
        return alert.create();
    }
}
