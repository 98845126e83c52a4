package app.sql;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

/** SqlDatabase interface. */
public interface SqlDatabase extends Closeable {
  /** Begins a transaction. */
  void beginTransaction();

  /** Ends the current transaction */
  void endTransaction();

  /** Returns list containing attached databases and their alias names. */
  List<Pair<String, String>> getAttachedDbs();

  /**
   * Returns a {@link Cursor} over the result of executing the provided {@link SqlQuery} with
   * cancellation support.
   */
  Cursor queryWithCancel(SqlQuery query, CancellationSignal cancellationSignal);

  /**
   * Returns a {@link Cursor} over the result of executing the provided {@link SqlQuery}.
   *
   * @param query the SqlQuery.
   * @return the result cursor
   */
  Cursor query(SqlQuery query);

  /**
   * Returns a {@link Cursor} over the result of executing the provided SQL string.
   *
   * @param sql the SQL query to be executed.
   * @return the result cursor
   */
  Cursor rawQuery(String sql);

  /**
   * Executes the given SQL statement.
   *
   * @param sql the SQL statement to be executed.
   */
  void execSql(String sql) throws SQLException;

  /**
   * Create a new {@link SqlStatement} object from the provided sql.
   *
   * @param sql the sql for the statement.
   * @return the compiled statement.
   */
  SqlStatement compileStatement(String sql);

  /** Returns the database file path. */
  String getPath();

  /** Returns true if the database is already open. */
  boolean isOpen();

  /** Returns true if the database is opened as read-only. */
  boolean isReadOnly();

  /** Returns true if the caller is already in a transaction. */
  boolean inTransaction();

  /**
   * Marks a transaction as successful.
   */
  void setTransactionSuccessful();

  /**
   * Temporarily ends the transaction to let other threads run.
   */
  void yieldIfContendedSafely();
}
