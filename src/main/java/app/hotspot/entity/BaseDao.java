/*
 * Declares single and bulk insert operations for one entity type.
 */
package app.hotspot.entity;

import org.jetbrains.annotations.NotNull;

public interface BaseDao<T> {

  void insertAll(@NotNull T... t);

  void insert(T t);
}
