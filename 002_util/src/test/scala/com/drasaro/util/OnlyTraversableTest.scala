/*
 * Checks that filter, flatMap and map on OnlyTraversable only describe the work. It runs on
 * foreach and runs again on each call.
 */
package com.drasaro.util

import org.junit.Assert._
import org.junit.Test

import scala.collection.mutable.ListBuffer

class OnlyTraversableTest {
	@Test def forComprehensionsRunLazilyOnEachForeach(): Unit = {
		var mapped = 0
		val pairs = for {
			x <- OnlyTraversable.fromIterable(1 to 4) if x % 2 == 0
			y <- OnlyTraversable.fromIterable(List("a", "b"))
		} yield { mapped += 1; s"$x$y" }
		val evens = OnlyTraversable.fromIterable(1 to 4).filter(_ % 2 == 0)
		assertEquals(0, mapped)
		val out = ListBuffer.empty[String]
		pairs.foreach(out += _)
		pairs.foreach(out += _)
		assertEquals(List("2a", "2b", "4a", "4b") ++ List("2a", "2b", "4a", "4b"), out.toList)
		// Each foreach yields four pairs, so two runs call the yield body eight times.
		assertEquals(8, mapped)
		val evensOut = ListBuffer.empty[Int]
		evens.foreach(evensOut += _)
		assertEquals(List(2, 4), evensOut.toList)
	}
}
