package app.sql;

import java.io.Closeable;

/**
 * Implementations receive 1-based parameter indexes, as passed by SimpleSqlQuery.bindAll.
 */
public interface SqlBinder extends Closeable {
  void bindString(int index, String val);

  void bindNull(int idx);

  void bindDouble(int idx, double val);

  void bindLong(int idx, long val);

  void bindBlob(int idx, byte[] val);
}
