package unnamed;

import java.util.ArrayList;

/**
 * Provides a list of entities
 */
public interface EntityListSource
{
 /**
  * Entities to persist; each one names its own table.
  */
 public ArrayList<DbEntity> getEntities();
}
