/*
 * Provides foreach-only traversal plus map, flatMap and filter, which is enough for
 * for-comprehensions. Each combinator returns a wrapper holding its source and function, and
 * nothing runs until foreach is called. Then each element passes down the chain of wrappers, so
 * the functions run again on every traversal.
 */
package com.drasaro.util

trait OnlyTraversable[A] {
	def foreach[U](f: A => U): Unit

	def map[B](f: A => B): OnlyTraversable[B] = new OnlyTraversable.Mapped(this, f)
	def flatMap[B](f: A => OnlyTraversable[B]): OnlyTraversable[B] = new OnlyTraversable.FlatMapped(this, f)
	def withFilter(f: A => Boolean): OnlyTraversable[A] = new OnlyTraversable.WithFilter(this, f)
	/**
	 * filter is the same lazy wrapper as withFilter, and no elements are collected.
	 */
	def filter(f: A => Boolean): OnlyTraversable[A] = withFilter(f)
}
object OnlyTraversable {
	def fromIterable[A](it: Iterable[A]): OnlyTraversable[A] = new WrappedIterable(it)

	private class WrappedIterable[A](base: Iterable[A]) extends OnlyTraversable[A] {
		override def foreach[U](f: A => U): Unit = base.foreach(f)
	}
	private class Mapped[A, B](base: OnlyTraversable[A], m: A => B) extends OnlyTraversable[B] {
		def foreach[U](f: B => U): Unit = base foreach { a => f(m(a)) }
	}
	private class FlatMapped[A, B](base: OnlyTraversable[A], m: A => OnlyTraversable[B]) extends OnlyTraversable[B] {
		/**
		 * For each outer element, m builds an inner traversable that is traversed at once. For
		 * example, base 1,2 with m repeating each element twice yields 1,1,2,2.
		 */
		def foreach[U](f: B => U): Unit = base foreach { a => m(a) foreach { b => f(b) } }
	}
	private class WithFilter[A](base: OnlyTraversable[A], test: A => Boolean) extends OnlyTraversable[A] {
		override def foreach[U](f: A => U): Unit = base foreach { a => if(test(a)) f(a) }
	}
}
