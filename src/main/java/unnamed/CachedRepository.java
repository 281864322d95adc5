/*
 * Profile lookup by id and asynchronous insert reporting to an Observer, on top of Clearable.
 */
package unnamed;

import java.util.Observer;

public interface CachedRepository extends Clearable {

	public abstract Profile getRecord(int id);
	public abstract void insertRecordAsync(int id, Profile profile, Observer callback);
}
