/*
 * Records a tree of labelled wall-clock spans: a builder stamps start and end times, hands out
 * child builders for nested spans and per-label task builders, and `result` folds everything into
 * an immutable `Timeline`. A builder must see `begin()` then `end()` before `result`. `DontTrack`
 * accepts the same calls and records nothing. `WithBuilder` wraps blocks of code as nested spans
 * or task time.
 */
package com.drasaro.util.timeline

import java.time.ZonedDateTime

case class Timeline(label: String, startTime: ZonedDateTime, endTime: ZonedDateTime, children: List[Timeline], tasks: List[TimelineTask])

object Timeline {
	trait Builder {
		def nested(label: String): Builder
		def task(label: String): TimelineTask.Builder
		def hasStarted: Boolean
		def hasEnded: Boolean
		def begin(): Unit
		def end(): Unit
		def result: Timeline

		/**
		 * `end()` sits in `finally` so the span closes even when `f` throws; a second `wrap` on
		 * the same `BuilderImpl` throws, because `begin()` rejects a second start.
		 */
		def wrap[T](f: => T): T = {
			begin()
			try { f }
			finally { end() }
		}

		class Helper extends WithBuilder(this)
	}
	object DontTrack extends Builder {
		def nested(label: String) = this
		def task(label: String) = TimelineTask.DontTrack
		def hasStarted = false
		def hasEnded = false
		def begin() = ()
		def end() = ()
		def result = Timeline("N/A", ZonedDateTime.now(), ZonedDateTime.now(), Nil, Nil)
	}

	def newBuilder(label: String): Builder = new BuilderImpl(label)

	private class BuilderImpl(label: String) extends Builder {
		private val children = List.newBuilder[Builder]
		/**
		 * Every call registers a new child, so two `nested("x")` calls give two sibling spans.
		 */
		def nested(label: String) = {
			val child = Timeline.newBuilder(label)
			children += child
			child
		}

		private val tasks = collection.mutable.Map.empty[String, TimelineTask.Builder]
		/**
		 * Unlike `nested`, tasks are shared per label, so repeated `task("x")` calls add to one
		 * total.
		 */
		def task(label: String) = tasks.getOrElseUpdate(label, TimelineTask.newBuilder(label))

		private var _start = Option.empty[ZonedDateTime]
		def hasStarted: Boolean = _start.nonEmpty

		private var _end = Option.empty[ZonedDateTime]
		def hasEnded: Boolean = _end.nonEmpty

		def begin(): Unit = {
			if (hasStarted) throw new IllegalStateException(s"timeline $label has already begun")
			_start = Some(ZonedDateTime.now())
		}
		def end(): Unit = {
			if (!hasStarted || hasEnded) throw new IllegalStateException(s"timeline $label hasn't begun or has already ended")
			else _end = Some(ZonedDateTime.now())
		}

		/**
		 * Children never begun are filtered out rather than failing; a child begun but not ended
		 * still throws here. Task order follows the mutable map's iteration, not first use.
		 */
		def result: Timeline = {
			if (!hasEnded) throw new IllegalStateException(s"timeline $label hasn't finished")
			else Timeline(label, _start.get, _end.get, children.result().filter(_.hasStarted).map(_.result), tasks.values.map(_.result).toList)
		}
	}

	// NOT thread-safe
	abstract class WithBuilder(val builder: Builder) {
		/**
		 * Constructing this already registers the child span; `apply` begins and ends it, so each
		 * instance can be applied only once.
		 */
		class NestedTimeline(label: String) extends WithBuilder(builder.nested(label)) {
			def apply[T](f: => T): T = builder.wrap(f)
		}
		def nested(label: String) = new NestedTimeline(label)

		class TaskAccumulator(builder: TimelineTask.Builder) {
			def apply[T](f: => T): T = builder.accum(f)
		}
		def task(label: String) = new TaskAccumulator(builder.task(label))
	}
}
