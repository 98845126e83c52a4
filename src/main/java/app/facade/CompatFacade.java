package app.facade;

public final class CompatFacade extends CharConverter {

  /**
   * Forwards to IntConverter.convert unchanged.
   */
  public static int convertInt(int arg) {
    return IntConverter.convert(arg);
  }

  public static int convertChar(char value) {
    return CharConverter.convert(value);
  }
}
