package app.comparator;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Static helpers that expose natural ordering through ComparisonsKt.
 */
public final class NaturalOrdering {

  // 静态比较方法，委托给 ComparisonsKt 进行比较
  public static int compareNatural(Comparable left, Comparable right) {
    // Both arguments must be Comparable; the ordering rules are those of ComparisonsKt.compareValues.
    return ComparisonsKt.compareValues(left, right);
  }

  // 返回 ComparisonsKt 提供的 Comparator 实例
  public static Comparator comparator() {
    return ComparisonsKt.naturalOrder();
  }

}
