package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns soft keyboard actions and a hardware Enter into a single onDone call.
 */
public class EditorDoneListener implements TextView.OnEditorActionListener {

	private static final String TAG = EditorDoneListener.class.getSimpleName();
	
	
	private DoneListener listener;
	
	public EditorDoneListener(DoneListener listener) {
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Quand la touche "entree" est relachee ou que l'utilisateur a fini de saisir on appelle onDone()
    	if (event != null) {
    		
    		// onDone runs only on key up. The Enter key down is consumed without calling onDone,
    		// so one press gives one call.
    		if (event.getAction() == KeyEvent.ACTION_UP) {
    			
    			boolean handled = EditorInfo.IME_ACTION_DONE    == actionId ||
						  	      EditorInfo.IME_ACTION_GO      == actionId ||
						  	      EditorInfo.IME_ACTION_NEXT    == actionId ||
						  	      EditorInfo.IME_ACTION_SEARCH  == actionId ||
						  	      (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && actionId == EditorInfo.IME_NULL);
    				 
    			if (handled)
        			listener.onDone();
		       
    			return handled;
        		
        	} else if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && actionId == EditorInfo.IME_NULL)
        			return true;
        	
        }
    	else if (EditorInfo.IME_ACTION_DONE == actionId) {
    		// action "Terminé" du clavier virtuel : elle ne donne pas d'événement touche
    		listener.onDone();
    		// With no key event, only the Done action is handled. Any other action returns false.
    		return true;
    	}
    	else
    		return false;

    	return false;
    }
}
