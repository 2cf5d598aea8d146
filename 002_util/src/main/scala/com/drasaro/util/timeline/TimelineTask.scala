/*
 * Sums elapsed time under one label across many calls. `accum` times a block in milliseconds,
 * while `wrapTraversable` times a traversal minus the time spent in the caller's callback.
 * `result` reports the running total as a `Duration`, and `DontTrack` passes everything through
 * untimed.
 */
package com.drasaro.util.timeline

import java.time.Duration

import com.drasaro.util.OnlyTraversable

case class TimelineTask(label: String, totalTime: Duration)

object TimelineTask {
	trait Builder {
		def accum[T](f: => T): T
		def wrapTraversable[T](coll: OnlyTraversable[T]): OnlyTraversable[T]
		def result: TimelineTask
	}
	object DontTrack extends Builder {
		def accum[T](f: => T): T = f
		def wrapTraversable[T](coll: OnlyTraversable[T]) = coll
		def result = TimelineTask("N/A", Duration.ZERO)
	}

	def newBuilder(label: String): Builder = new BuilderImpl(label)

	private class BuilderImpl(label: String) extends Builder {
		private var totalMillis: Long = 0L

		/**
		 * Adds the whole-millisecond difference even when `f` throws; a block shorter than a
		 * millisecond may add 0 or 1.
		 */
		def accum[T](f: => T): T = {
			val start = System.currentTimeMillis()
			try { f }
			finally {
				val end = System.currentTimeMillis()
				totalMillis += end - start
			}
		}

		/**
		 * Timing happens per `foreach`, so traversing the wrapper twice counts twice.
		 */
		def wrapTraversable[A](coll: OnlyTraversable[A]): OnlyTraversable[A] = new OnlyTraversable[A] {
			def foreach[U](f: A => U): Unit = {
				var callbackNanos = 0L
				val g = { a: A =>
					val nanoStart = System.nanoTime()
					f(a)
					callbackNanos += System.nanoTime() - nanoStart
				}

				val nanoStart = System.nanoTime()
				try { coll.foreach(g) }
				finally {
					val totalNanos = System.nanoTime() - nanoStart
					// Example: 5,000,000 ns total with 3,200,000 ns in callbacks adds 1 ms;
					// integer division drops the remainder, so sub-millisecond traversals add
					// nothing.
					totalMillis += (totalNanos - callbackNanos) / 1000000
				}
			}
		}

		def result: TimelineTask = TimelineTask(label, Duration.ofMillis(totalMillis))
	}
}
