package app.transaction;

public class TranHolder {

  public TranCallback order;

  /**
   * Ignores the holder and returns the flag as given.
   */
  public static boolean checkFlag(TranHolder dummy, boolean flag) {
    return flag;
  }
}
