/*
 * Tests a stream fed through a bounded queue, either by a producer callback run on another thread
 * or by a channel the caller pushes into. The cases check that items keep their order, that a
 * producer's exception fails the stream, and that pushes block at the given capacity. They also
 * check that a consumer stopping early frees a blocked producer, and that a channel refuses pushes
 * after its end and fails its stream on die.
 */
package com.drasaro.util

import java.util.concurrent.atomic.AtomicInteger

import monix.eval.Task
import monix.execution.Scheduler.Implicits.global
import org.junit.Assert._
import org.junit.Test

import scala.concurrent.duration._

class BlockingQueueIterantTest {
	/**
	 * Each producer gets its own daemon thread, so a producer still blocked after a test ends
	 * cannot keep the JVM running.
	 */
	private val onDaemonThread: Runnable => Unit = { r =>
		val thread = new Thread(r)
		thread.setDaemon(true)
		thread.start()
	}

	@Test def streamsTheProducersItemsInOrder(): Unit = {
		val stream = BlockingQueueIterant.fromBlockingCallback[Int](push => (1 to 200).foreach(push), onDaemonThread, capacity = 4)
		assertEquals((1 to 200).toList, stream.toListL.runSyncUnsafe(10.seconds))
	}

	@Test def aProducerThatThrowsEndsTheStreamWithItsError(): Unit = {
		val boom = new IllegalStateException("boom")
		val stream = BlockingQueueIterant.fromBlockingCallback[Int]({ push => push(1); throw boom }, onDaemonThread)
		assertEquals(Left(boom), stream.toListL.attempt.runSyncUnsafe(10.seconds))
	}

	@Test def pushesBlockOnceCapacityItemsWaitUnread(): Unit = {
		val pushed = new AtomicInteger(0)
		val firstRead, goOn = new java.util.concurrent.CountDownLatch(1)
		val stream = BlockingQueueIterant.fromBlockingCallback[Int](push => (1 to 10).foreach { i => push(i); pushed.incrementAndGet() }, onDaemonThread, capacity = 2)
		// the consumer holds the first item and stays running, so the producer is not released
		val all = stream.mapEval(i => Task { if (i == 1) { firstRead.countDown(); goOn.await() }; i }).toListL.executeAsync.runToFuture
		// Waits until item 1 is held inside mapEval. The sleep then gives the producer time to
		// push until the full queue blocks it.
		assertTrue(firstRead.await(10, java.util.concurrent.TimeUnit.SECONDS))
		Thread.sleep(300)
		// the item read, then two that wait unread; the next push blocks
		assertEquals(3, pushed.get)
		goOn.countDown()
		assertEquals((1 to 10).toList, scala.concurrent.Await.result(all, 10.seconds))
	}

	@Test def aConsumerThatStopsEarlyReleasesTheBlockedProducer(): Unit = {
		val done = new java.util.concurrent.CountDownLatch(1)
		// Wraps the producer's runnable so the latch opens only after it returns. With capacity 2
		// and only one item taken, that can happen only if stopping the stream frees the producer.
		val stream = BlockingQueueIterant.fromBlockingCallback[Int](push => (1 to 10).foreach(push), r => onDaemonThread { () => r.run(); done.countDown() }, capacity = 2)
		assertEquals(List(1), stream.take(1).toListL.runSyncUnsafe(10.seconds))
		assertTrue(done.await(5, java.util.concurrent.TimeUnit.SECONDS))
	}

	@Test def theChannelReceivesWhatIsSentAndRefusesSendsAfterTheEnd(): Unit = {
		val (producer, stream) = BlockingQueueIterant.channel[String]()
		producer.push("a")
		producer.push("b")
		producer.signalEnd()
		assertThrows(classOf[IllegalArgumentException], () => producer.push("c"))
		assertEquals(List("a", "b"), stream.toListL.runSyncUnsafe(10.seconds))
	}

	@Test def dieFailsTheChannelsStream(): Unit = {
		val (producer, stream) = BlockingQueueIterant.channel[String]()
		val boom = new IllegalStateException("boom")
		val result = stream.toListL.attempt.runToFuture
		producer.push("a")
		producer.die(boom)
		assertEquals(Left(boom), scala.concurrent.Await.result(result, 10.seconds))
	}
}
