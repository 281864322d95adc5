package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives access to the database helper shared by the whole process.
 */
public class DatabaseHolder {

	private static final String TAG = DatabaseHolder.class.getSimpleName();

	private JeuxDatabaseHelper helper;

	/**
	 * <p>Instancie le gestionnaire de la base de données
	 * 
	 * @param context
	 */
	public DatabaseHolder(Context context) {
		// The helper is a singleton, so the first holder's context and owner are kept. Later
		// holders share it.
		this.helper = JeuxDatabaseHelper.getInstance(context, this);
	}
	
	/**
	 * <p>Recupere le databasehelper pour qu'il puisse etre utilisé
	 * 
	 * @return
	 */
	public JeuxDatabaseHelper getHelper() {
		return helper;
	}

	/**
	 * <p>Helper spécialisé pour la base de données sqlite embarquée de jvmp.
	 *
	 *
	 */
	public static final class JeuxDatabaseHelper extends SQLiteOpenHelper {
			
		/**
		 * volatile is needed for the double-checked locking in getInstance.
		 */
		private static volatile JeuxDatabaseHelper instance;
		// Current number of users of the database
		private AtomicInteger openCount = new AtomicInteger();
		
		private DatabaseHolder owner;
		private Context context;
		
		/**
		 * instancie l'objet databasehelper
		 * 
		 * @param context : context android
		 * @param owner : infomations sur quoi est appelé le helper
		 */
		private JeuxDatabaseHelper(Context context, DatabaseHolder owner) {
			// Raising 53 triggers onUpgrade, which deletes all stored data.
			super(context, "quabezo.db", null, 53);
			this.owner = owner;
			this.context = context;
		}
		
		/**
		 * <p>recupere le databasehelper courant ou le créé s'il n'existe pas
		 * 
		 * @param context
		 * @param owner : dataholder
		 * @return l'helper instancie
		 */
		public static JeuxDatabaseHelper getInstance(Context context, DatabaseHolder owner) {
			if (instance == null) {
				synchronized(JeuxDatabaseHelper.class) {
					if (instance == null)
						instance = new JeuxDatabaseHelper(context, owner);
				}
			}
			
			return instance;
		}
		
		 /**
		  * <p>recupere les tables a creer
		  * 
		  * @return la liste de table a creer
		  */
		private ArrayList<DatabaseTable> createTables() {
			ArrayList<DatabaseTable> list = new ArrayList<DatabaseTable>();
			// Tables are created with the owner of the first holder.
			list.add(new ProfileRepository(owner));
			return list;
		}
		
		/**
		 * <p>Open the database with the exclusivity handling. The caller must make sure to release the database
		 * when it's finished with it by calling {@link #release()}, otherwise the database
		 * may not be closed.
		 * @return readable instance of SQLiteDatabase. 
		 */
		public synchronized SQLiteDatabase openReadable() {
			// The counter goes up before opening. Every open must be paired with one release.
			openCount.incrementAndGet();
			return getReadableDatabase();
		}

		/**
		 * <p>Open the database with the exclusivity handling. The caller must make sure to release the database
		 * when it's finished with it by calling {@link #release()}, otherwise the database
		 * may not be closed.
		 * @return writable instance of SQLiteDatabase. 
		 */
		public synchronized SQLiteDatabase openWritable() {
			openCount.incrementAndGet();
			return getWritableDatabase();
		}

		/**
		 * <p>Let caller notify the helper that it's finished with using it. Caller must pair
		 * each call of {@link #openReadable()} or {@link #openWritable()} with only one call to this
		 * method.
		 */
		public synchronized void release() {
			// The database closes only when the last user releases it. For example, after two
			// opens and one release it stays open.
			if (openCount.decrementAndGet() == 0)
				this.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (DatabaseTable table : createTables()) {
				table.createTable(db);
			}
		}
		
		/**
		 * <p>Upgrade de la base de données : supprime toutes les données
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// There is no migration. On any version change, stored files are deleted and the
			// tables are dropped.
			Log.w(TAG, "Mise a jour depuis la version "+ oldVersion + " vers " + newVersion 
					+ ", toutes les donnees vont etre detruites"); 
			
			// Suppression des donnees en cas d'upgrade
			StorageUtils.deleteData(context);
			
			for (DatabaseTable table : createTables()) {
				table.dropTable(db);
			}

			// Creates the tables again after the drop.
			onCreate(db);
		}
	}
	
}
