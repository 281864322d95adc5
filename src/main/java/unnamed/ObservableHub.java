package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * <p>Hub singleton d'observable.
 * Permet de s'enregistrer en tant qu'observer, et ensuite de recevoir des notification par le moyen issue
 * du design pattern observer. Cet hub ne connait pas et ne peut pas connaitre la nature de messages qui 
 * lui arrivent. Il ne dois pas les connaitre.
 * 
 *
 */
public class ObservableHub extends Observable {

	private static final String TAG = ObservableHub.class.getSimpleName();

	/**
	 * volatile is needed for the double-checked locking in getInstance.
	 */
	private static volatile ObservableHub instance; 
	
	private ObservableHub() {
	}
	
	/**
	 * <p>Recupere l'instance de l'hub
	 * 
	 * @return l'hub
	 */
	public static ObservableHub getInstance() {
		
		if(instance == null) {
			synchronized (ObservableHub.class) {
				if (instance == null) {
					instance = new ObservableHub();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * <p>Ajoute un observer
	 * 
	 * @param observer
	 */
	@Override
	public void addObserver(Observer observer) {
		// java.util.Observable ignores an observer added twice and throws NullPointerException for
		// null.
		super.addObserver(observer);
	}
	
	/**
	 * <p>Notifie tous les observers
	 * 
	 */
	public void notifyChanged() {
		// Without setChanged, notifyObservers does nothing. Observers receive a null argument.
		setChanged();
		notifyObservers();
	}
	
	/**
	 * <p>Supprime un observer. Si l'observer n'est pas present c'est
	 * sans effet et pas d'erreur
	 * 
	 */
	@Override
	public void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
	}
}
