package com.drasaro.util

import scala.collection.{Factory, mutable}

object MathAggregations {

	/** The sum of some values. */
	case class Summed[A](value: A)

	object Summed {

		/** Builds a `Summed` by adding up the values it is given. */
		implicit def evidenceIterableFactory[A](implicit A: Numeric[A]): Factory[A, Summed[A]] = new Factory[A, Summed[A]] {
			def fromSpecific(it: IterableOnce[A]): Summed[A] = (newBuilder ++= it).result()

			def newBuilder: mutable.Builder[A, Summed[A]] = new mutable.Builder[A, Summed[A]] {
				private var sum = A.zero

				def addOne(a: A): this.type = {
					sum = A.plus(sum, a)
					this
				}

				def clear(): Unit = sum = A.zero

				def result(): Summed[A] = Summed(sum)
			}
		}
	}
}
