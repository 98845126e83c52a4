package app.sql;

/**
 * A SQL query whose arguments can be bound through a {@link SqlBinder}.
 */
public interface SqlQuery {

  String getSql();

  /**
   * Called to bind this query's arguments onto the given binder.
   */
  void bindTo(SqlBinder binder);
}
