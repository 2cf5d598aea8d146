package com.drasaro.util

import java.io.Closeable

import org.junit.Assert._
import org.junit.Test

class RichCloseableTest {
	private class Tracked extends Closeable { var closed = false; def close(): Unit = closed = true }

	@Test def closesAfterUseEvenWhenTheBodyThrows(): Unit = {
		import com.drasaro.util.RichCloseable._
		val used = new Tracked
		assertEquals(1, used.closeAfter(_ => 1))
		assertTrue(used.closed)
		val failed = new Tracked
		assertThrows(classOf[IllegalStateException], () => failed.closeAfter(_ => throw new IllegalStateException))
		assertTrue(failed.closed)
	}

	@Test def closeableSyntaxClosesAfterUseEvenWhenTheBodyThrows(): Unit = {
		import com.drasaro.util.syntax.closeable._
		val used = new Tracked
		assertEquals(1, used.closeAfter(_ => 1))
		assertTrue(used.closed)
		val failed = new Tracked
		assertThrows(classOf[IllegalStateException], () => failed.closeAfter(_ => throw new IllegalStateException))
		assertTrue(failed.closed)
	}
}
