/*
 * Supplies an Ordering that sorts java.time.Instant values chronologically, earliest first.
 */
package com.drasaro.util

import java.time.Instant

object Orderings {
	val instantOrdering: Ordering[Instant] = new Ordering[Instant] {
		// Instants at the same moment return 0, so sorts leave them in order.
		def compare(x: Instant, y: Instant): Int = if (x.isBefore(y)) -1 else if (x.isAfter(y)) 1 else 0
	}
}
