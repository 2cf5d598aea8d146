/*
 * Checks that the instant ordering sorts by time, keeps duplicates, and treats instants at the
 * same epoch second as equal.
 */
package com.drasaro.util

import java.time.Instant

import org.junit.Assert._
import org.junit.Test

class OrderingsTest {
	@Test def ordersInstantsByTime(): Unit = {
		val (early, late) = (Instant.ofEpochSecond(10), Instant.ofEpochSecond(20))
		assertEquals(List(early, late, late), List(late, early, late).sorted(Orderings.instantOrdering))
		assertEquals(0, Orderings.instantOrdering.compare(early, Instant.ofEpochSecond(10)))
	}
}
