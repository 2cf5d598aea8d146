package com.drasaro.util.syntax

import scala.collection.compat._
import scala.language.higherKinds

/** Contains implicit classes that provide additional collection operations.
  */
object iterable extends MultiMapPlatform {

	/** Adds the `startsWith` method to `Iterator`, which tests whether this `Iterator` begins with the values produced by the specified iterator.
	  *
	  * @param itr the source iterator
	  * @tparam A the type of elements produced by `itr`
	  */
	final implicit class IteratorPrefixOps[A](private val itr: Iterator[A]) extends AnyVal {

		/** Tests whether this `Iterator` begins with the values produced by the specified iterator.
		  *
		  * @param other the iterator
		  * @return `true` if this `Iterator` produces all values of `other`, in the same order, before any other value
		  */
		def startsWith(other: Iterator[A]): Boolean = {
			// An empty `other` counts as a prefix of anything: the loop is skipped and the result
			// is true. The loop stops at the end of `other`, so any values left in `itr` are never
			// read.
			while (other.hasNext) {
				val nextOther = other.next
				// When `itr` runs out first, `other` has already given up one element more than
				// `itr` matched. Either way both iterators are left partly consumed, so neither
				// should be reused after this call.
				if (!itr.hasNext) return false
				val nextThis = itr.next
				// Elements are compared with `!=`, so distinct instances that are equal by `==`
				// still count as a match.
				if (nextThis != nextOther) return false
			}
			// This is reached only when every element of `other` found an equal element at the
			// same position in `itr`.
			true
		}
	}

	/** Adds the methods `maxOpt`, 'minOpt', `maxByOpt`, `minByOpt` to `Iterable`.
	  *
	  * Unlike `TraversableOnce.max`/`.maxBy`/`.min`/`.minBy`, this implementation returns `None` when this iterable is empty.
	  *
	  * @param c the source collection
	  * @tparam T the type of elements in `c`
	  */
	final implicit class IterableMinMaxOpt[T](private val c: Iterable[T]) extends AnyVal {

		/** Returns the largest element of `c`, or `None` if `c` is empty.
		  *
		  * @param ordering an `Ordering` that defines the comparison between elements in `c`
		  * @return the largest element of `c`, or `None` if `c` is empty
		  */
		def maxOpt(implicit ordering: Ordering[T]): Option[T] = c.iterator.maxOpt

		/** Returns the smallest element of `c`, or `None` if `c` is empty.
		  *
		  * @param ordering an `Ordering` that defines the comparison between elements in `c`
		  * @return the smallest element of `c`, or `None` if `c` is empty
		  */
		def minOpt(implicit ordering: Ordering[T]): Option[T] = c.iterator.minOpt

		/** Returns the `T` in `c` that returns the largest `V` using the specified function, or `None` if `c` is empty.
		  *
		  * @param f a function that takes a `T` and returns a `V`
		  * @param ordering an `Ordering` that defines the comparison between elements in `V`
		  * @return the `T` in `c` that returns the largest `V` using the specified function, or `None` if `c` is empty
		  */
		def maxByOpt[V](f: T => V)(implicit ordering: Ordering[V]): Option[T] = c.iterator.maxByOpt(f)

		/** Returns the `T` in `c` that returns the smallest `V` using the specified function, or `None` if `c` is empty.
		  *
		  * @param f a function that takes a `T` and returns a `V`
		  * @param ordering an `Ordering` that defines the comparison between elements in `V`
		  * @return the `T` in `c` that returns the smallest `V` using the specified function, or `None` if `c` is empty
		  */
		def minByOpt[V](f: T => V)(implicit ordering: Ordering[V]): Option[T] = c.iterator.minByOpt(f)
	}

	/** Adds the methods `maxOpt`, 'minOpt', `maxByOpt`, `minByOpt` to `Iterator`.
	  *
	  * Unlike `TraversableOnce.max`/`.maxBy`/`.min`/`.minBy`, this implementation returns `None` when this iterator is empty.
	  *
	  * @param itr the source iterator
	  * @tparam T the type of elements in `itr`
	  */
	final implicit class IteratorMinMaxOpt[T](private val itr: Iterator[T]) extends AnyVal {

		/** Returns the largest element of `itr`, or `None` if `itr` is empty.
		  *
		  * @param ordering an `Ordering` that defines the comparison between elements in `itr`
		  * @return the largest element of `itr`, or `None` if `itr` is empty
		  */
		def maxOpt(implicit ordering: Ordering[T]): Option[T] = if (itr.isEmpty) None else Some(itr.max)

		/** Returns the smallest element of `itr`, or `None` if `itr` is empty.
		  *
		  * @param ordering an `Ordering` that defines the comparison between elements in `itr`
		  * @return the smallest element of `itr`, or `None` if `itr` is empty
		  */
		def minOpt(implicit ordering: Ordering[T]): Option[T] = if (itr.isEmpty) None else Some(itr.min)

		/** Returns the `T` in `itr` that returns the largest `V` using the specified function, or `None` if `itr` is empty.
		  *
		  * @param f a function that takes a `T` and returns a `V`
		  * @param ordering an `Ordering` that defines the comparison between elements in `V`
		  * @return the `T` in `itr` that returns the largest `V` using the specified function, or `None` if `itr` is empty
		  */
		def maxByOpt[V](f: T => V)(implicit ordering: Ordering[V]): Option[T] = if (itr.isEmpty) None else Some(itr.maxBy(f))

		/** Returns the `T` in `itr` that returns the smallest `V` using the specified function, or `None` if `itr` is empty.
		  *
		  * @param f a function that takes a `T` and returns a `V`
		  * @param ordering an `Ordering` that defines the comparison between elements in `V`
		  * @return the `T` in `itr` that returns the smallest `V` using the specified function, or `None` if `itr` is empty
		  */
		def minByOpt[V](f: T => V)(implicit ordering: Ordering[V]): Option[T] = if (itr.isEmpty) None else Some(itr.minBy(f))
	}

	/** Adds the method `indexBy` to `Iterable`.
	  *
	  * @param c the source collection
	  * @tparam V the type of elements in `c`
	  */
	final implicit class IterableIndexBy[V](private val c: Iterable[V]) extends AnyVal {

		/** Creates a `Map` from the elements in `c`, indexed by the specified function.
		  *
		  * @param getKey a function that takes a `V` and returns a `K` to be used as its key
		  * @tparam K the type of key
		  * @return a `Map[K, V]` of elements, indexed by the specified function
		  */
		def indexBy[K](getKey: V => K): Map[K, V] = c.iterator.indexBy(getKey)
	}

	/** Adds the method `indexBy` to `Iterator`.
	  *
	  * @param itr the source iterator
	  * @tparam V the type of elements produced by `itr`
	  */
	final implicit class IteratorIndexBy[V](private val itr: Iterator[V]) extends AnyVal {

		/** Creates a `Map` from the elements produced by `itr`, indexed by the specified function.
		  *
		  * @param getKey a function that takes a `V` and returns a `K` to be used as its key
		  * @tparam K the type of key
		  * @return a `Map[K, V]` of elements, indexed by the specified function
		  */
		def indexBy[K](getKey: V => K): Map[K, V] = {
			val mb = Map.newBuilder[K, V]
			// A key produced twice keeps the element seen last, because adding to the map builder
			// replaces the earlier value. For elements 1, 2, 3 keyed by `_ % 2`, the result is
			// Map(1 -> 3, 0 -> 2). An empty iterator yields an empty map.
			itr.foreach(v => mb += getKey(v) -> v)
			mb.result
		}
	}

	/** Adds the methods `singleOpt` and `hasExactlyOneItem` to `Iterable`.
	  *
	  * @param c the source collection
	  * @tparam A the type of elements in `c`
	  */
	final implicit class IterableSingleOpt[A](private val c: Iterable[A]) extends AnyVal {

		/** Returns a single value from `c` packaged in `Some`, or `None` if `c` does not contain exactly one element.
		  *
		  * @return `Some` if `c` contains one element, `None` otherwise
		  */
		def singleOpt: Option[A] = {
			val itr = c.iterator
			// At most two elements are ever pulled from the iterator, so this stays cheap on large
			// or lazily built collections, unlike comparing `c.size` to 1.
			if (itr.hasNext) {
				val item = itr.next
				if (itr.hasNext) None else Some(item)
			}
			else None
		}

		/** Returns true if `c` contains exactly one item, false otherwise.
		  * @return true if `c` contains exactly one item, false otherwise
		  */
		def hasExactlyOneItem: Boolean = {
			val itr = c.iterator
			// This is the same two-step check as `singleOpt`, except the element is not kept.
			if (itr.hasNext) {
				itr.next
				!itr.hasNext
			}
			else false
		}
	}
}
