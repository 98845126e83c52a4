package app.sql;

/**
 * A statement is also a binder, so arguments are bound on it before it is executed.
 */
public interface SqlStatement extends SqlBinder {
  /**
   * Executes this SQL statement as an insert.
   *
   * @return the row ID of the inserted row.
   */
  long executeInsert();

  /**
   * Executes this SQL statement as an update or delete.
   *
   * @return the number of rows affected by this SQL statement execution.
   */
  int executeUpdateDelete();
}
