/*
 * Tests timeline builders that record nested timelines and named tasks with their times, and task
 * builders that time only a collection's own traversal. Also checks that begin, end and result
 * refuse the wrong order, and that the DontTrack objects record nothing.
 */
package com.drasaro.util.timeline

import java.time.Duration

import com.drasaro.util.OnlyTraversable
import org.junit.Assert._
import org.junit.Test

class TimelineTest {
	@Test def recordsNestedTimelinesAndTasks(): Unit = {
		val builder = Timeline.newBuilder("root")
		val helper = new builder.Helper
		// This nested timeline is never begun and must not appear as a child, so only child is
		// listed.
		builder.nested("never begun")
		val answer = builder.wrap {
			helper.nested("child") { helper.task("work")(Thread.sleep(20)) }
			// Both tasks are labelled work. The root must list work once, with at least 40 ms
			// covering both sleeps, the one inside child included.
			helper.task("work")(Thread.sleep(20))
			42
		}
		assertEquals(42, answer)
		val timeline = builder.result
		assertEquals("root", timeline.label)
		assertFalse(timeline.endTime.isBefore(timeline.startTime))
		assertEquals(List("child"), timeline.children.map(_.label))
		assertEquals(List("work"), timeline.tasks.map(_.label))
		assertTrue(timeline.tasks.head.totalTime.compareTo(Duration.ofMillis(40)) >= 0)
	}

	@Test def wrapTraversableCountsOnlyTheCollectionsOwnTime(): Unit = {
		val task = TimelineTask.newBuilder("iterate")
		val slow = new OnlyTraversable[Int] {
			def foreach[U](f: Int => U): Unit = for (i <- 1 to 2) { Thread.sleep(30); f(i) }
		}
		// The collection sleeps 30 ms before each of its two items, 60 ms in all. The 100 ms per
		// item spent in the body must not count, so the total stays under 200.
		task.wrapTraversable(slow).foreach(_ => Thread.sleep(100))
		val total = task.result.totalTime.toMillis
		assertTrue(s"$total", total >= 60 && total < 200)
	}

	@Test def refusesMisorderedUse(): Unit = {
		val begunTwice = Timeline.newBuilder("a")
		begunTwice.begin()
		assertThrows(classOf[IllegalStateException], () => begunTwice.begin())
		assertThrows(classOf[IllegalStateException], () => Timeline.newBuilder("b").end())
		assertThrows(classOf[IllegalStateException], () => begunTwice.result)
	}

	@Test def dontTrackRecordsNothing(): Unit = {
		assertEquals(1, Timeline.DontTrack.wrap(1))
		assertEquals(Timeline.DontTrack, Timeline.DontTrack.nested("x"))
		assertEquals(Duration.ZERO, Timeline.DontTrack.task("t").result.totalTime)
		assertEquals(2, TimelineTask.DontTrack.accum(2))
	}
}
