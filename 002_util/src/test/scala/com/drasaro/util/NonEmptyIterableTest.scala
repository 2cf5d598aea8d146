/*
 * Checks that a NonEmptyIterable can be made only from a non-empty collection, as an Option, by
 * throwing, or by pattern matching. Grouping, mapping and concatenation must keep every element in
 * order.
 */
package com.drasaro.util

import com.drasaro.util.NonEmptyIterable.Implicits._
import org.junit.Assert._
import org.junit.Test

class NonEmptyIterableTest {
	@Test def buildsOnlyFromNonEmptyIterables(): Unit = {
		assertEquals(None, NonEmptyIterable.fromIterable(Nil))
		assertEquals(None, List.empty[Int].nonEmptyIterable)
		assertThrows(classOf[IllegalArgumentException], () => NonEmptyIterable.fromIterableUnsafe(Nil))
		val matched = List(1, 2) match { case NonEmptyIterable(ne) => ne.toIterable.toList; case _ => Nil }
		assertEquals(List(1, 2), matched)
	}

	@Test def keepsItsElementsThroughGroupedMapAndConcat(): Unit = {
		val ne = NonEmptyIterable(1, 2, 3)
		assertEquals(List(List(1, 2), List(3)), ne.grouped(2).map(_.toIterable.toList).toList)
		assertEquals(List(2, 4, 6, 4), (ne.map(_ * 2) ++ NonEmptyIterable(4)).toIterable.toList)
	}
}
