/*
 * Static helpers that pass a radix check and a char-to-digit conversion straight to Kotlin's
 * CharsKt functions.
 */
package app.facade;

import kotlin.text.CharsKt;

public final class CompatFacade {

  /**
   * Forwards to CharsKt.checkRadix unchanged.
   */
  public static int checkRadix(int radix) {
    return CharsKt.checkRadix(radix);
  }

  public static int digitToInt(char value) {
    return CharsKt.digitToInt(value);
  }
}
