package app.comparator;

import java.util.Comparator;

/**
 * Static helpers that expose natural ordering through Comparisons.
 */
public final class NaturalOrdering extends BaseComparisons {

  // 静态比较方法，委托给 Comparisons 进行比较
  public static int compareNatural(Comparable left, Comparable right) {
    // Both arguments must be Comparable; the ordering rules are those of Comparisons.
    return Comparisons.compare(left, right);
  }

  // 返回 Comparisons 提供的 Comparator 实例
  public static Comparator comparator() {
    return Comparisons.comparator();
  }

}
