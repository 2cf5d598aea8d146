/*
 * Mixin adding case-insensitive sorting by a string key to any sequence, backed by one shared
 * ordering.
 */
package com.drasaro.util

import scala.collection.SeqOps

trait CaseInsensitivePlatform {
  /**
   * Wraps the Java comparator once, so sorting keys "b", "A" yields "A", "b".
   */
  private val caseInsensitiveOrdering = Ordering.comparatorToOrdering(String.CASE_INSENSITIVE_ORDER)
  implicit class CaseInsensitiveSeqSort[A, CC[_], C](seq: SeqOps[A, CC, C]) {
    /** Alias for `seq.sortBy(f)(String.CASE_INSENSITIVE_ORDER)`. */
    def caseInsensitiveSortBy(f: A => String): C = seq.sortBy(f)(caseInsensitiveOrdering)
  }
}
