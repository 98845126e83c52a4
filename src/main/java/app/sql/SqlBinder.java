/*
 * Receives typed values for numbered statement parameters and is Closeable; SimpleSqlQuery drives
 * it, and SqlStatement extends it to run the bound statement.
 */
package app.sql;

import java.io.Closeable;

public interface SqlBinder extends Closeable {
  void bindString(int index, String value);

  void bindNull(int index);

  void bindDouble(int index, double value);

  void bindLong(int index, long value);

  void bindBlob(int index, byte[] value);
}
