/*
 * Wraps an Iterable that holds at least one element. The private constructor is reached only after
 * a nonEmpty check, or from map, ++ and grouped, which cannot produce an empty result from a
 * non-empty input.
 */
package com.drasaro.util

class NonEmptyIterable[+A] private(underlying: Iterable[A]) {
  def toIterable: Iterable[A] = underlying

  /**
   * Each chunk from Iterable.grouped holds between one and chunkSize elements, so it can be
   * wrapped without a check; a chunkSize below 1 makes grouped throw.
   */
  def grouped(chunkSize: Int): Iterator[NonEmptyIterable[A]] =
    underlying
      .grouped(chunkSize)
      .map(new NonEmptyIterable(_))

  def map[B](f: A => B): NonEmptyIterable[B] =
    new NonEmptyIterable(toIterable.map(f))

  def ++[A1 >: A](other: NonEmptyIterable[A1]): NonEmptyIterable[A1] =
    new NonEmptyIterable(underlying ++ other.toIterable)
}

object NonEmptyIterable {
  def apply[A](x: A, xs: A*): NonEmptyIterable[A] =
    fromIterableUnsafe(x +: xs)

  def fromIterable[A](iterable: Iterable[A]): Option[NonEmptyIterable[A]] =
    if (iterable.nonEmpty) Some(new NonEmptyIterable(iterable)) else None

  /**
   * Lets a pattern such as case NonEmptyIterable(ne) match only non-empty collections.
   */
  def unapply[A](iterable: Iterable[A]): Option[NonEmptyIterable[A]] =
    fromIterable(iterable)

  def fromIterableUnsafe[A](iterable: Iterable[A]): NonEmptyIterable[A] =
    // fromIterableUnsafe(Nil) throws IllegalArgumentException instead of returning None.
    fromIterable(iterable).getOrElse(throw new IllegalArgumentException("empty iterable"))

  object Implicits {
    implicit class Shim[A](t: Iterable[A]) {
      def nonEmptyIterable: Option[NonEmptyIterable[A]] =
        NonEmptyIterable.fromIterable(t)
    }
  }
}
