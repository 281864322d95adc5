package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p>Stocke et recupere les donnees jvmp
 * 
 *
 */
public class DataStore {

	private static final String TAG = DataStore.class.getSimpleName();

    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile DataStore instance;
    
    private Context context;
    
    private JvmpConfig data;
    
    private MachineListProvider provider;
    
    private DataStore(Context context) {
    	this.context = context;
        this.provider = new MachineListProvider();
    }
    
    /**
     * <p>Recupere et/ou cree l'unique instance du stockeur de donnee de jvmp.
     * Pour pourvoir appeler plusieurs fois cette méthode sans conséquence négative
     * (en cas de retounement de situations) l'attribut context du DataStore peut
     * être changé si nécéssaire, et donc peut être null à l'issue de l'appel
     * via un context précédent dérivé de l'activité qui a nécéssité son appel.
     * 
     * @param context
     * @return
     */
    public static DataStore getInstance(Context context) {
    	
    	// The first context builds the instance. A later context is only stored if the current one
    	// has become null.
    	if (instance == null) {
    		synchronized(DataStore.class) {
    			if (instance == null)
    				instance = new DataStore(context);
    		}
    	}
    	
    	// Contexte absent, on le remplace
    	if (instance.getContext() == null && context != null) {
    		instance.setContext(context);
    	}
    	
    	return instance;
    }
    
    /**
     * <p>Sauvegarde les donnees du stockeur en background
     * 
     */
    private void saveInBackground(final JvmpConfig data) {
    	
    	// Writes the file off the UI thread. setData stores the object right away, so getData
    	// returns it before the write ends.
    	new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Sauvegarde l'etat courant du stockeur
		        saveToFile(data);
				return null;
			}
		}.execute();
    }
    
    /**
     * <p>Sauvegarde l'objet JvmpConfig dans un fichier
     * 
     */
    private boolean saveToFile(JvmpConfig data) {
        
        boolean result = true;

        // Locks on the singleton so a save and a load never use the "jvmp" file at the same time.
        synchronized(instance) {
	        try {
				// Private file, replaced completely on each save.
				FileOutputStream fos = context.openFileOutput("jvmp", Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
				// On failure the stack trace is printed and false returned. saveInBackground
				// ignores the result.
				result = false;
			}
        }
        
        return result;
    }
	
	/**
	 * <p>Recupere l'objet JvmpConfig depuis le stockage interne du mobile
	 * 
	 * @return le store recuperee depuis le fichier ou null si le fichier n'existe pas
	 */
	private JvmpConfig loadFromFile() {
		
		JvmpConfig jvmp = null;
		
		// Any failure, including a missing file, gives null.
		synchronized(instance) {
			FileInputStream fis = null;
			try {
				fis = context.openFileInput("jvmp");
    			ObjectInputStream ois = new ObjectInputStream(fis);
    			jvmp = (JvmpConfig)ois.readObject();
    			try {
					ois.close();
					fis.close();
				} catch (FileNotFoundException e) {
				} catch (Exception e) {
				}
			} catch (FileNotFoundException e) {
			} catch (Exception e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return jvmp;
	}
	
	/**
	 * <p>Recupere le context au sens d'android delivre par l'application
	 * 
	 * @return le contexte
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * <p>Enregistre les donnees dans le stockeur
	 * 
	 * @param data
	 */
	public void setData(JvmpConfig data) {
		// null is ignored, so data cannot be cleared through this method.
		if (data != null) {
			saveInBackground(data);
			this.data = data;
		}
	}
	
	/**
	 * <p>Recupere les donnees du stockeur
	 * 
	 * @return
	 */
    public JvmpConfig getData() {
    	
    	// Loaded on first access. If no file exists, data stays null and the load is tried again
    	// on the next call.
    	if (this.data == null)
    		this.data = loadFromFile();
    	
    	return this.data;
    }
    
    /**
     * <p>Change le contexte
     * 
     * @param context
     */
    public void setContext(Context context) {
    	this.context = context;
    }
	
    public ProviderBase getProvider() {
    	return provider;
    }
	
    public SmileyList getSmileys() {
    	
    	// Makes sure the file was read before reading the smileys. Returns null when nothing was
    	// saved.
    	if (data == null)
    		getData();
    	
    	return data != null ? data.getSmileys() : null;
    }
    
    /**
     * Reads the machine list from the in-memory data only and never loads the file. It is null
     * until getData or setData has run.
     */
    class MachineListProvider extends ProviderBase {

    	public MachineListProvider() {
    	}

    	@Override
    	protected MachineList fetchData() {
    		return data != null ? data.getMachines() : null;
    	}
    }
}
