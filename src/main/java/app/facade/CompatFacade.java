package app.facade;

import kotlin.text.CharsKt;

public final class CompatFacade {

  /**
   * Forwards to CharsKt.checkRadix unchanged.
   */
  public static int convertInt(int arg) {
    return CharsKt.checkRadix(arg);
  }

  public static int convertChar(char value) {
    return CharsKt.digitToInt(value);
  }
}
