/*
 * Checks the fold helpers from FoldIn and from the chaining syntax, which also gives pipe and tap.
 */
package com.drasaro.util

import org.junit.Assert._
import org.junit.Test

class FoldInTest {
	@Test def foldInAndItsFriends(): Unit = {
		import com.drasaro.util.FoldIn._
		// foldIn folds the list into the receiver, so prepending each element reverses it: 1, then
		// 2, then 3 gives List(3, 2, 1).
		assertEquals(List(3, 2, 1), List.empty[Int].foldIn(List(1, 2, 3))((acc, x) => x :: acc))
		assertEquals(2, 1.foldIf(true)(_ + 1))
		assertEquals(1, 1.foldIf(false)(_ + 1))
		assertEquals(11, 1.foldIfElse(false)(_ + 1, _ + 10))
		assertEquals(6, 1.foldWith(5)(b => _ + b))
		assertEquals("1", 1.plugInto(_.toString))
	}

	@Test def chainingHelpers(): Unit = {
		import com.drasaro.util.syntax.chaining._
		assertEquals("abc", "".foldIn(List("a", "b", "c"))(_ + _))
		assertEquals("x!", "x".pipeIf(true)(_ + "!"))
		assertEquals("x", "x".pipeIf(false)(_ + "!"))
		assertEquals("x?", "x".pipeCond(false)(_ + "!", _ + "?"))
		assertEquals(1, "x".pipe(_.length))
		var seen = ""
		assertEquals("x", "x".tap(seen = _))
		assertEquals("x", seen)
	}
}
