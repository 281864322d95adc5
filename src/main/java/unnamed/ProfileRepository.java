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
		return (Profile)findByUniqueId(id);
	}

	@Override
	protected String getTableName() {
		return new Profile().getTableName();
	}

	@Override
	public void loadRecordAsync(int id, Profile p, Observer callback) {
		new InsertTask(id, p, callback).execute();
	}

	@Override
	protected void addColumns(List<String> beginning, List<String> end) {
		super.addColumns(beginning, end);
		Profile d = new Profile();
		d.addColumns(beginning, end);
	}
	
}
