/*
 * Table for Profile records built on DatabaseTable. Its name and extra columns come from a blank
 * Profile, and cursor rows become Profile objects through its cursor constructor. Lookups use
 * findByUniqueId, and inserts run in an InsertTask that reports to the given Observer.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;
import java.util.Observer;

public class ProfileRepository extends DatabaseTable implements CachedRepository {

	private static final String TAG = ProfileRepository.class.getSimpleName();


	public ProfileRepository(DatabaseHolder holder) {
		super(holder);
	}

	@Override
	protected DbEntity fromCursor(Cursor cursor) {
		return new Profile(cursor);
	}

	@Override
	public Profile getRecord(int id) {
		// The cast relies on this table's fromCursor producing Profile entities.
		return (Profile)findByUniqueId(id);
	}

	@Override
	protected String getTableName() {
		return new Profile().getTableName();
	}

	@Override
	public void insertRecordAsync(int id, Profile profile, Observer callback) {
		new InsertTask(id, profile, callback).execute();
	}

	@Override
	protected void addColumns(List<String> columns, List<String> types) {
		// The base table columns are added first, then Profile's own columns are appended after
		// them.
		super.addColumns(columns, types);
		Profile profile = new Profile();
		profile.addColumns(columns, types);
	}
	
}
