/*
 * Checks grouping pairs into a map of the requested collection type, keeping input order per key,
 * and summing values per key. Both are checked through MultiMap and through the iterable syntax.
 */
package com.drasaro.util

import org.junit.Assert._
import org.junit.Test

class MultiMapTest {
	private val pairs = Seq("a" -> 1, "b" -> 5, "a" -> 2)

	@Test def multiMapsAndSumMaps(): Unit = {
		import com.drasaro.util.MultiMap._
		assertEquals(Map("a" -> List(1, 2), "b" -> List(5)), pairs.toMultiMap[List])
		assertEquals(Map("a" -> 3, "b" -> 5), pairs.toSumMap)
		assertEquals(Map("x" -> 2.0), List("x" -> 0.5, "x" -> 1.5).toSumMap)
	}

	@Test def multiMapsAndSumMapsThroughTheIterableSyntax(): Unit = {
		import com.drasaro.util.syntax.iterable._
		assertEquals(Map("a" -> Vector(1, 2), "b" -> Vector(5)), pairs.toMultiMap[Vector])
		assertEquals(Map("a" -> 3, "b" -> 5), pairs.toSumMap)
		assertEquals(Map("x" -> 2.0), List("x" -> 0.5, "x" -> 1.5).toSumMap)
	}
}
