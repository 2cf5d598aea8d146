/*
 * Tests the case-insensitive syntax: the ci pattern, a stable case-insensitive sort, and
 * startsWith, endsWith and contains ignoring case, including how each treats null.
 */
package com.drasaro.util.syntax

import com.drasaro.util.syntax.caseInsensitive._
import org.junit.Assert._
import org.junit.Test

class CaseInsensitiveSyntaxTest {
	@Test def matchesAndSortsIgnoringCaseKeepingTheOrderOfEquals(): Unit = {
		def isFooBar(s: String) = s match { case ci"foobar" => true; case _ => false }
		assertTrue(isFooBar("FooBAR"))
		assertFalse(isFooBar("foo"))
		// a and A compare equal, so the sort keeps them in input order.
		assertEquals(Vector("a", "A", "B"), Vector("B", "a", "A").caseInsensitiveSortBy(identity))
	}

	@Test def startsEndsAndContainsIgnoringCase(): Unit = {
		assertTrue("FooBar".startsWithIgnoreCase("fOO"))
		assertFalse("Foo".startsWithIgnoreCase("foobar"))
		assertTrue("FooBar".endsWithIgnoreCase("BAR"))
		assertFalse("Bar".endsWithIgnoreCase("foobar"))
		assertFalse("FooBar".endsWithIgnoreCase("foo"))
		assertTrue("FooBar".containsIgnoreCase("oOb"))
		assertFalse("FooBar".containsIgnoreCase("baz"))
	}

	/**
	 * Two nulls count as a match for starts and ends, but contains gives false for null.
	 */
	@Test def nullsEqualOnlyForStartsAndEnds(): Unit = {
		val none: String = null
		assertTrue(none.startsWithIgnoreCase(null))
		assertTrue(none.endsWithIgnoreCase(null))
		assertFalse("a".startsWithIgnoreCase(null))
		assertFalse(none.endsWithIgnoreCase("a"))
		assertFalse(none.containsIgnoreCase(null))
	}
}
