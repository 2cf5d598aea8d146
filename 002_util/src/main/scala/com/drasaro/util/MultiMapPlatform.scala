package com.drasaro.util

import scala.collection.mutable
import scala.collection.Factory

trait MultiMapPlatform {

  /** Provides `toMultiMap` and `toSumMap` to iterables of [[scala.Tuple2 Tuple2]].
    *
    * A "multimap" is a `Map[A, CC[B]]` and can be constructed from
    * any `Iterable[(A, B)]` by using `toMultiMap`.
    *
    * A "summap" is a `Map[A, B] forSome { type B: Numeric }` and can
    * be constructed from any `Iterable[(A, B)] forSome { type B: Numeric }`
    * by using `toSumMap`.
    */
  implicit class MultiMapOps[C[x] <: IterableOnce[x], A, B](val c: C[(A, B)]) {

    /** Creates a multimap from a sequence of key-value pairs.
      *
      * Example:
      * {{{
      *   val multimap: Map[Int, List[Int]] =
      *     Seq(1 -> 1, 1 -> 2, 1 -> 3,
      *         2 -> 4, 2 -> 5,
      *         3 -> 6)
      *     .toMultiMap[List]
      *   // equivalent to
      *   Map(1 -> List(1, 2, 3),
      *       2 -> List(4, 5),
      *       3 -> List(6))
      * }}}
      *
      * @see [[toSumMap]]
      */
    def toMultiMap[CC[_]](implicit factory: Factory[B, CC[B]]): Map[A, CC[B]] = {
      // Holds one builder per key until every pair is read. Within a key, values keep their input
      // order.
      val map = mutable.Map.empty[A, mutable.Builder[B, CC[B]]]
      for ((k, v) <- c.iterator) {
        // A builder is created only the first time a key is seen; each duplicate key then appends
        // to that same builder.
        val builder = map.getOrElseUpdate(k,factory.newBuilder)
        builder += v
      }
      // Copies into an immutable Map. An empty input gives an empty Map.
      val finisher = Map.newBuilder[A, CC[B]]
      for ((k, builder) <- map) {
        finisher += ((k, builder.result()))
      }
      finisher.result()
    }

    /** Creates a map from a sequence of key-value pairs, summing on collisions.
      *
      * Example:
      * {{{
      *   val summap: Map[String, Int] =
      *     Seq("a" -> 1, "a" -> 2, "a" -> 3,
      *         "b" -> 4, "b" -> 5,
      *         "c" -> 6)
      *     .toSumMap
      *   // equivalent to
      *   Map("a" -> 6,
      *       "b" -> 9,
      *       "c" -> 6)
      * }}}
      *
      * @see [[toMultiMap]], [[MathAggregations.Summed]]
      */
    def toSumMap(implicit B: Numeric[B]): Map[A, B] = {
      val grouped = (GroupedBy.newBuilder[A, B, MathAggregations.Summed[B]] ++= c).result()
      // Unwraps each aggregate to its value. toMap forces the lazy view, so the mapping is not
      // recomputed on each access.
      grouped.map.view.mapValues(_.value).toMap
    }
  }
}
