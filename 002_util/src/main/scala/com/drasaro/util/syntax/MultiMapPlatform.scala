/*
 * Groups key-value pairs by key into immutable maps, either collecting each key's values into a
 * chosen collection or summing them numerically.
 */
package com.drasaro.util.syntax

import com.drasaro.util.{GroupedBy, MathAggregations}

import scala.collection.Factory
import scala.collection.mutable.{Map => MutableMap}

trait MultiMapPlatform {

	implicit class MultiMapOps[C[x] <: IterableOnce[x], A, B](val c: C[(A, B)]) {
		def toMultiMap[CC[_]](implicit factory: Factory[B, CC[B]]): Map[A, CC[B]] = {
			val map = MutableMap.empty[A, collection.mutable.Builder[B, CC[B]]]
			for ((k, v) <- c.iterator)
				// One builder is created per key the first time that key is seen, so each key's
				// values keep their input order.
				map.getOrElseUpdate(k, factory.newBuilder) += v
			val finisher = Predef.Map.newBuilder[A, CC[B]]
			for ((k, builder) <- map) finisher += k -> builder.result()
			finisher.result()
		}

		def toSumMap(implicit B: Numeric[B]): Map[A, B] = (
			GroupedBy.newBuilder[A, B, MathAggregations.Summed[B]](MathAggregations.Summed.evidenceIterableFactory)
				++= c
			).result().map.view.mapValues(_.value).toMap
	}

}
