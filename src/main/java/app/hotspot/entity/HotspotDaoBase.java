package app.hotspot.entity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HotspotDaoBase implements BaseDao<HotspotEntity> {

  @NotNull
  public abstract List<HotspotEntity> findDisconnectedByScanResult(long scanResultId);

  /**
   * The implementation reads only the first matching row, and gives null when no row matches.
   */
  @Nullable
  public abstract HotspotEntity findConnectedByScanResult(long scanResultId);

  public abstract void deleteById(long id);
}
