package com.drasaro.util

import com.drasaro.log.Loggable

import scala.collection.concurrent.TrieMap
import java.util.concurrent.atomic.{AtomicInteger, AtomicLong}

object CallAccumulator extends Loggable {

	private val trackedCalls = TrieMap[String,AtomicInteger]()
	private val lastUpdate = new AtomicLong(System.currentTimeMillis)

	private def print(timespan: Long, data: Iterable[(String,AtomicInteger)]): Unit = {

		if (data.nonEmpty) {

			val msgBuilder = new StringBuilder()

			msgBuilder += '\n'
			msgBuilder ++= s"=== Function Call Counters (over ${timespan}ms) ==="
			msgBuilder += '\n'

			// The nonEmpty check above is what keeps max from throwing on an empty snapshot.
			val maxLabelLength = data.view.map(_._1.length).max
			for ((label, atomicCount) <- data) {
				val count = atomicCount.get
				// Pads labels on the left so the counts line up. With a longest label of 5, "ab"
				// becomes "-    ab".
				val printableLabel = "- " + (" " * (maxLabelLength - label.length)) + label
				msgBuilder ++= printableLabel
				msgBuilder ++= ": "
				msgBuilder ++= count.toString
				msgBuilder += '\n'
			}

			logger.debug(msgBuilder.toString)
		}
	}

	private def tryPrint(): Unit = {

		val now = System.currentTimeMillis

		// check if we should print ... bail out if last update was too recent
		if ((now - lastUpdate.get) <= 1000L) {
			()
		}
		else {

			// set last update atomically ... if successful, we'll print
			val preUpdate = lastUpdate.getAndSet(now)

			// check again, just in case another thread snuck in (potential for false positives, not false negatives)
			if ((now - preUpdate) <= 1000L) {
				()
			}
			else {

				val snapshot = trackedCalls.readOnlySnapshot
				// Removes only the counters in the snapshot, so one added after it is kept.
				snapshot.foreach { case (label, counter) => trackedCalls.remove(label, counter) }
				// The span runs from the previous print (or object start) to now, so it is always
				// above 1000ms.
				print((now - preUpdate), snapshot)
			}
		}
	}

	/**
	 * Counts one call under the label, then logs and resets all counters if over a second has
	 * passed.
	 */
	def track(label: String): Unit = {
		trackedCalls.getOrElseUpdate(label, new AtomicInteger(0)).incrementAndGet()
		tryPrint()
	}
}
