/*
 * Checks that wrap nests a value in as many Somes as the type has Option layers, zero included.
 */
package com.drasaro.util

import org.junit.Assert._
import org.junit.Test

class OptionBaseTypeTest {
	@Test def wrapsThroughNestedOptions(): Unit = {
		assertEquals(Some(Some(3)), OptionBaseType[Option[Option[Int]]].wrap(3))
		assertEquals(3, OptionBaseType[Int].wrap(3))
	}
}
