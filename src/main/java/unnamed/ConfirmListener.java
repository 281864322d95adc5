/*
 * Receives ConfirmDialogFragment's outcome: onConfirm for OK, onDecline otherwise.
 */
package unnamed;

import java.io.Serializable;

public interface ConfirmListener extends Serializable {
    public void onConfirm();
    public void onDecline();
}
