/*
 * Adds a sortBy variant to any sequence that compares the extracted string keys with Java's
 * case-insensitive comparator and keeps the sequence's own collection type.
 */
package com.drasaro.util.syntax

import scala.collection.SeqOps
import scala.math.Ordering.comparatorToOrdering

trait CaseInsensitivePlatform {
	private val caseInsensitiveOrdering: Ordering[String] = comparatorToOrdering(String.CASE_INSENSITIVE_ORDER)

	implicit class CaseInsensitiveSeqSort[A, CC[X], C](seq: SeqOps[A, CC, C]) {
		def caseInsensitiveSortBy(f: A => String): C = seq.sortBy(f)(caseInsensitiveOrdering)
	}
}
