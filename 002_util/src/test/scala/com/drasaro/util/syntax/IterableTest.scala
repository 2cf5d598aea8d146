/*
 * Tests the iterable syntax: prefix checks on iterators, min and max as Options, indexing by key,
 * and checks for exactly one element.
 */
package com.drasaro.util.syntax

import com.drasaro.util.syntax.iterable._
import org.junit.Assert._
import org.junit.Test

class IterableTest {
	@Test def iteratorStartsWith(): Unit = {
		assertTrue(Iterator(1, 2, 3).startsWith(Iterator(1, 2)))
		// An empty prefix matches. A prefix longer than the iterator does not.
		assertTrue(Iterator(1).startsWith(Iterator.empty))
		assertFalse(Iterator(1, 3).startsWith(Iterator(1, 2)))
		assertFalse(Iterator(1).startsWith(Iterator(1, 2)))
	}

	@Test def minAndMaxAreNoneWhenEmpty(): Unit = {
		val words = List("bb", "a", "ccc")
		assertEquals(Some("ccc"), words.maxOpt)
		assertEquals(Some("a"), words.iterator.minOpt)
		// Negating the length makes maxBy pick the shortest word and minBy the longest.
		assertEquals(Some("a"), words.maxByOpt(-_.length))
		assertEquals(Some("ccc"), words.iterator.minByOpt(-_.length))
		assertEquals(None, List.empty[Int].maxOpt)
		assertEquals(None, Iterator.empty[Int].minOpt)
		assertEquals(None, List.empty[String].minByOpt(_.length))
		assertEquals(None, Iterator.empty[String].maxByOpt(_.length))
	}

	@Test def indexByKeepsTheLastElementOfAKey(): Unit =
		// 1 and 3 share key 1, so the later 3 wins, and 2 alone has key 0.
		assertEquals(Map(1 -> 3, 0 -> 2), List(1, 2, 3).indexBy(_ % 2))

	@Test def singleElements(): Unit = {
		assertEquals(Some(1), List(1).singleOpt)
		assertEquals(None, List(1, 2).singleOpt)
		assertEquals(None, Nil.singleOpt)
		assertTrue(Set("a").hasExactlyOneItem)
		assertFalse(Set("a", "b").hasExactlyOneItem)
		assertFalse(Set.empty[String].hasExactlyOneItem)
	}
}
