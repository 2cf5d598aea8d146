package com.drasaro.util

import scala.collection.{Factory, mutable}

/** The values of each key, collected into a `C`. */
case class GroupedBy[K, C](map: Map[K, C])

object GroupedBy {

	/** Collects key-value pairs, building each key's values through `factory`; within a key, values keep their input order. */
	def newBuilder[K, V, C](implicit factory: Factory[V, C]): mutable.Builder[(K, V), GroupedBy[K, C]] =
		new mutable.Builder[(K, V), GroupedBy[K, C]] {
			private val builders = mutable.Map.empty[K, mutable.Builder[V, C]]

			def addOne(kv: (K, V)): this.type = {
				builders.getOrElseUpdate(kv._1, factory.newBuilder) += kv._2
				this
			}

			def clear(): Unit = builders.clear()

			def result(): GroupedBy[K, C] = GroupedBy(builders.iterator.map { case (k, b) => k -> b.result() }.toMap)
		}
}
