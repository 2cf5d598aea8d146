/*
 * Tests warm, which makes a stream into a resource that starts pulling its source while it is
 * acquired. The stream used inside still gives every element from the first, and an empty or
 * failed source gives the same end when used.
 */
package com.drasaro.util

import java.util.concurrent.atomic.AtomicInteger

import com.drasaro.util.WarmIterant._
import monix.eval.Task
import monix.execution.Scheduler.Implicits.global
import monix.tail.Iterant
import org.junit.Assert._
import org.junit.Test

import scala.concurrent.duration._

class WarmIterantTest {
	@Test def pullsTheFirstElementWhileAcquiringAndKeepsEveryElement(): Unit = {
		val pulled = new AtomicInteger(0)
		val source = Iterant[Task].range(1, 4).mapEval(i => Task { pulled.incrementAndGet(); i })
		// The counter is read as the first step inside use, so a value of at least one shows that
		// an element was pulled during acquisition.
		val (pulledAtAcquire, all) = source.warm.use(warmed => Task(pulled.get).flatMap(atAcquire => warmed.toListL.map(atAcquire -> _))).runSyncUnsafe(10.seconds)
		assertTrue(pulledAtAcquire >= 1)
		assertEquals(List(1, 2, 3), all)
	}

	@Test def anEmptyOrFailedSourceReplaysItsEnd(): Unit = {
		assertEquals(Nil, Iterant[Task].empty[Int].warm.use(_.toListL).runSyncUnsafe(10.seconds))
		val boom = new IllegalStateException("boom")
		assertEquals(Left(boom), Iterant[Task].raiseError[Int](boom).warm.use(_.toListL).attempt.runSyncUnsafe(10.seconds))
	}
}
