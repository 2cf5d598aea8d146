/*
 * Checks list joining with a serial comma before the last conjunction, which is and by default.
 * Also checks the plural helpers that pick s, es or ies by count.
 */
package com.drasaro.util

import org.junit.Assert._
import org.junit.Test

class OxfordListTest {
	@Test def listsWithTheOxfordComma(): Unit = {
		import com.drasaro.util.OxfordList._
		assertEquals("", OxfordList(Nil))
		assertEquals("a", OxfordList(List("a")))
		assertEquals("a or b", OxfordList(List("a", "b"), "or"))
		assertEquals("a, b, and c", List("a", "b", "c").oxfordList())
	}

	@Test def grammarListsAndPlurals(): Unit = {
		import com.drasaro.util.syntax.grammar._
		assertEquals("", List.empty[String].oxfordList())
		assertEquals("a", List("a").oxfordList())
		assertEquals("a and b", List("a", "b").oxfordList())
		assertEquals("a, b, or c", List("a", "b", "c").oxfordList("or"))
		assertEquals("1 cat", 1.s("cat"))
		assertEquals("0 boxes", 0.es("box"))
		assertEquals("2 entries", 2L.ies("entry"))
		assertEquals("cat", "cat".s(1))
		// Only a count of exactly one keeps the singular, so zero and negative counts take the
		// plural.
		assertEquals("cats", "cat".s(-1))
		assertEquals("boxes", "box".es(2))
		assertEquals("entries", "entry".ies(3))
	}
}
