/*
 * Checks that closeAfter, from RichCloseable and from the closeable syntax, returns the body's
 * result and closes the resource whether the body returns or throws.
 */
package com.drasaro.util

import java.io.Closeable

import org.junit.Assert._
import org.junit.Test

class RichCloseableTest {
	private class Tracked extends Closeable { var closed = false; def close(): Unit = closed = true }

	/**
	 * Takes closeAfter as a function, so both imports run the same two checks: one with a body
	 * that returns and one with a body that throws.
	 */
	private def assertClosesAfterUse(closeAfter: Tracked => (Tracked => Int) => Int): Unit = {
		val used = new Tracked
		assertEquals(1, closeAfter(used)(_ => 1))
		assertTrue(used.closed)
		val failed = new Tracked
		assertThrows(classOf[IllegalStateException], () => closeAfter(failed)(_ => throw new IllegalStateException))
		assertTrue(failed.closed)
	}

	@Test def closesAfterUseEvenWhenTheBodyThrows(): Unit = {
		import com.drasaro.util.RichCloseable._
		assertClosesAfterUse(it => body => it.closeAfter(body))
	}

	@Test def closeableSyntaxClosesAfterUseEvenWhenTheBodyThrows(): Unit = {
		import com.drasaro.util.syntax.closeable._
		assertClosesAfterUse(it => body => it.closeAfter(body))
	}
}
