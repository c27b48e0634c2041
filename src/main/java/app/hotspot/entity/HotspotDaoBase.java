package app.hotspot.entity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class HotspotDaoBase implements BaseDao<HotspotEntity> {

  @NotNull
  public abstract List<HotspotEntity> findDisconnectedByScanResult(long scanResultId);

  /**
   * The implementation reads only the first matching row.
   */
  @NotNull
  public abstract HotspotEntity findConnectedByScanResult(long scanResultId);

  public abstract void deleteById(long id);
}
