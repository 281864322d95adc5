package unnamed;

import android.content.ContentValues;

/**
 * Used to persist data (an entity maps to a table)
 */
public interface DbEntity
{
 /**
  * Column name to value map for one row of getTableName's table.
  */
 public ContentValues toContentValues();

 /**
  * Must be valid SQLite table name
  */
 public String getTableName();
}
