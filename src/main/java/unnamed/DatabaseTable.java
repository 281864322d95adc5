package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

/**
 * Base class for one table. Every row gets an _ID primary key plus the uniqueid and tstamp
 * columns. Subclasses add their own columns and map rows back through fromCursor.
 */
public abstract class DatabaseTable implements BaseColumns, Clearable
{
	/**
	 * Name for log tag.
	 */
	private static final String tagName = DatabaseTable.class.getSimpleName();
	
	/**
	 * Protected attribute to access database helper instance.
	 */
	protected DatabaseHolder.JeuxDatabaseHelper dbConnection;
	
	/**
	 * Protected attribute to access database helper wrapper instance.
	 */
	protected DatabaseHolder dbHelper;
	
	/**
	 * AsyncTask for inserting asynchronously.
	 */
	public class InsertTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Callback for the InsertTask.
		 */
		private Observer callback;

		/**
		 * Entities to insert in a batch.
		 */
		private EntityListSource entities;
		
		/**
		 * Instance of the entity to insert.
		 */
		private DbEntity single;
		
		/**
		 * Unique id stored with the inserted rows.
		 */
		private int uniqueId;
	
		/**
		 * Constructor for InsertTask for a single entity.
		 * @param id
		 * @param toInsert
		 * @param observer
		 */
		public InsertTask(int id, DbEntity toInsert, Observer observer)
		{
			single = toInsert;
			setup(id, observer);
		}
		
		/**
		 * Setup attributes.
		 * @param id
		 * @param observer
		 */
		private void setup(int id, Observer observer)
		{
			callback = observer;
			uniqueId = id;
		}
		
		@Override
		protected Boolean doInBackground(Void... input)
		{
			// The batch path runs whenever entities is set; otherwise the single entity is
			// inserted.
			return entities != null ? insertBatch(uniqueId, entities) : insert(uniqueId, single);
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			// Runs on the UI thread. The callback must not be null; it gets a null observable and
			// the Boolean result.
			callback.update(null, result);
		}
	}
	
	/**
	 * AsyncTask to clear the database content.
	 */
	public class ClearTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Callback for the clear task.
		 */
		private Observer callback;
		
		/**
		 * Constructor for this task.
		 * @param observer
		 */
		public ClearTask(Observer observer)
		{
			this.callback = observer;
		}
		
		@Override
		protected Boolean doInBackground(Void... args)
		{
			return deleteAll();
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			callback.update(null, result);
		}
	}
	
	/**
	 * Implementation of the Clearable interface for the database table.
	 * Calls the ClearTask asynchronously.
	 */
	@Override
	public void clearAsync(Observer observer)
	{
		new ClearTask(observer).execute();
	}
	
	/**
	 * Constructor for database table.
	 * @param helper Database helper instance.
	 */
	public DatabaseTable(DatabaseHolder helper)
	{
		dbHelper = helper;
		dbConnection = helper.getHelper();
	}
	
	/**
	 * Deletes every row in the table.
	 */
	public boolean deleteAll()
	{
		int result = 0;
		SQLiteDatabase db = dbConnection.openWritable();
		
		// The where clause "1" is always true, so every row is deleted and the deleted count is
		// returned.
		result = db.delete(getTableName(), "1", null);
		
		dbConnection.release();
		
		// Also returns false when the table was already empty, not only on failure.
		return result != 0;
	}
	
	/**
	 * Create the table in the database.
	 * @param db
	 */
	public void createTable(SQLiteDatabase db)
	{
		ArrayList<String> columns = new ArrayList<String>();
		ArrayList<String> datatypes = new ArrayList<String>();
		
		addColumns(columns, datatypes);
		
		// If a subclass adds mismatched lists, table creation is skipped rather than pairing names
		// with the wrong types.
		if (columns.size() != datatypes.size()) return;
		
		StringBuilder buf = new StringBuilder();
		
		buf.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (")
			.append(_ID).append(" INTEGER PRIMARY KEY,");
		
		for (int i = 0 ; i < columns.size() ; i++)
			buf.append(columns.get(i)).append(" ").append(datatypes.get(i)).append(",");
		
		// The loop always leaves a trailing comma, which must be removed before ");" closes the
		// column list.
		final String query = StringUtils.deleteLastInvalidChar(buf, ",");
		db.execSQL(query + ");");
	}
	
	/**
	 * Overwrite to add columns in the subclasses.
	 * @param columns
	 * @param types
	 */
	protected void addColumns(List<String> columns, List<String> types)
	{
		// Overrides must call super: insertRow always writes uniqueid and tstamp. Names and types
		// are paired by index.
		columns.add("uniqueid");
		types.add("INTEGER");
		
		columns.add("tstamp");
		types.add("INTEGER");
	}
	
	/**
	 * Drops the database table.
	 * @param db
	 */
	public void dropTable(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS " + getTableName());
	}
	
	/**
	 * Finds a row in the table using its unique id.
	 * @param id
	 * @return
	 */
	protected DbEntity findByUniqueId(int id)
	{
		DbEntity result = null;
		SQLiteDatabase db = dbConnection.openReadable();
		
		// An id of 0 applies no filter, so the first row of the whole table is returned.
		String selection = id != 0 ? "uniqueid=" + id : null;
		
		Cursor cursor = db.query(getTableName(), null, selection, null, null, null, null);
		
		// Only the first matching row is read; null is returned when nothing matches.
		if (cursor.moveToFirst())
			result = fromCursor(cursor);
		
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		
		dbConnection.release();
		
		return result;
	}
	
	/**
	 * Inserts multiple rows in the table.
	 */
	protected boolean insertBatch(int id, EntityListSource entities)
	{
		boolean result = true;
		SQLiteDatabase db = null;
		
		try
		{
			db  = dbConnection.openWritable();
			// The whole batch is one transaction. The && stops inserting after the first failed
			// row.
			db.beginTransaction();	
			for (DbEntity entity : entities.getEntities())
				result = result && insertRow(db, id, entity);

			// If any row failed, the transaction is left unmarked, so endTransaction rolls back
			// every row of the batch.
			if (result)
				db.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			// The finally block still runs, ending the transaction and releasing the connection.
			return false;
		}
		finally
		{
			if (db != null)
				db.endTransaction();
			
			dbConnection.release();
		}
		
		return result;
	}
	
	protected abstract DbEntity fromCursor(Cursor cursor);

	/**
	 * Insert a row in the Table.
	 */
	public boolean insert(int id, DbEntity entity)
	{
		try
		{
			SQLiteDatabase db = dbConnection.openWritable();
			return insertRow(db, id, entity);
		}
		catch (SQLException e)
		{
			return false;
		}
		finally
		{
			dbConnection.release();
		}
	}
	
	/**
	 * Insert a row using a database reference.
	 * @param db
	 * @param id
	 * @param entity
	 * @return
	 */
	protected boolean insertRow(SQLiteDatabase db, int id, DbEntity entity)
	{	
		final long timestamp = new Date().getTime();
		ContentValues values = entity.toContentValues();
		
		values.put("uniqueid", id);
		values.put("tstamp", timestamp);

		// The row goes into the entity's own table, which need not be this table's getTableName.
		long result = db.insert(entity.getTableName(), null, values);
		// SQLiteDatabase.insert returns -1 on error.
		return result != -1;
	}
	
	/**
	 * @return Table name for specified item type.
	 */
	protected abstract String getTableName();
}
