/*
 * Adds to BaseDao inserts a limited read, a row count and deletion by id.
 */
package app.hotspot.entity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ScanResultDaoBase implements BaseDao<ScanResultEntity> {

  @NotNull
  public abstract List<ScanResultEntity> findLimited(int limit);

  public abstract long count();

  public abstract void deleteById(long id);
}
