/*
 * Pairs an SQL string with an optional argument array and binds those arguments to a SqlBinder by
 * position. bindAll walks the array, and bindArg picks the binder method from each value's runtime
 * type. Because bindAll is public and static, other callers can bind their own arrays too.
 */
package app.sql;

/** Simple query wrapper for sql statements with optional bind arguments. */
public final class SimpleSqlQuery implements SqlQuery {
  private final String sql;
  /**
   * May be null, meaning there are no parameters to bind.
   */
  private final Object[] arguments;

  public SimpleSqlQuery(String sql) {
    this(sql, null);
  }

  public SimpleSqlQuery(String sql, Object[] arguments) {
    this.sql = sql;
    this.arguments = arguments;
  }

  @Override
  public String getSql() {
    return sql;
  }

  @Override
  public void bindTo(SqlBinder binder) {
    bindAll(binder, arguments);
  }

  /**
   * A null array binds nothing, and so does an empty one.
   */
  public static void bindAll(SqlBinder binder, Object[] arguments) {
    if (arguments == null) {
      return;
    }

    final int len = arguments.length;
    for (int i = 0; i < len; i++) {
      final Object arg = arguments[i];
      // Parameter positions start at 1: arguments {"a", 5} become bindString(1, "a") and
      // bindLong(2, 5).
      final int argIndex = i + 1;
      bindArg(binder, argIndex, arg);
    }
  }

  private static void bindArg(SqlBinder binder, int argIndex, Object arg) {
    if (arg == null) {
      binder.bindNull(argIndex);
    } else if (arg instanceof byte[]) {
      binder.bindBlob(argIndex, (byte[]) arg);
    } else if (arg instanceof Float) {
      // Float is widened to double; Integer, Short and Byte below are widened to long.
      binder.bindDouble(argIndex, (Float) arg);
    } else if (arg instanceof Double) {
      binder.bindDouble(argIndex, (Double) arg);
    } else if (arg instanceof Long) {
      binder.bindLong(argIndex, (Long) arg);
    } else if (arg instanceof Integer) {
      binder.bindLong(argIndex, (Integer) arg);
    } else if (arg instanceof Short) {
      binder.bindLong(argIndex, (Short) arg);
    } else if (arg instanceof Byte) {
      binder.bindLong(argIndex, (Byte) arg);
    } else if (arg instanceof String) {
      binder.bindString(argIndex, (String) arg);
    } else if (arg instanceof Boolean) {
      // Booleans are stored as integers: true binds 1 and false binds 0.
      boolean bool = (Boolean) arg;
      binder.bindLong(argIndex, bool ? 1 : 0);
    } else {
      // Any other type, such as a Character or a Date, fails with IllegalArgumentException naming
      // the value and its position.
      throw new IllegalArgumentException(
          "Cannot bind "
              + arg
              + " at index "
              + argIndex
              + " Supported types: null, byte[], float, double, long, int, short, byte,"
              + " string");
    }
  }
}
