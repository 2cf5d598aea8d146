/*
 * Checks the ci pattern, which matches a string against a literal ignoring case, and sorting by a
 * case-insensitive key.
 */
package com.drasaro.util

import org.junit.Assert._
import org.junit.Test

class CaseInsensitiveTest {
	@Test def matchesAndSortsIgnoringCase(): Unit = {
		import com.drasaro.util.CaseInsensitive._
		def isFooBar(s: String) = s match { case ci"foobar" => true; case _ => false }
		assertTrue(isFooBar("FooBAR"))
		assertFalse(isFooBar("foo"))
		assertEquals(List("a", "B", "c"), List("c", "B", "a").caseInsensitiveSortBy(identity))
	}
}
