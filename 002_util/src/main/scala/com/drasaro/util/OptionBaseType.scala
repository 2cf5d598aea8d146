/*
 * Type class that strips any number of Option layers off T to find its Base type, and rebuilds a T
 * from a Base by wrapping it in Some at each layer.
 */
package com.drasaro.util

object OptionBaseType extends OptionBaseTypeLowPriority {
	def apply[T](implicit obt: OptionBaseType[T]) : Aux[T, obt.Base] = obt

	/**
	 * Takes priority over base, so Option[Option[Int]] resolves with Base Int, and wrap(3) gives
	 * Some(Some(3)).
	 */
	implicit def unwrap[A](implicit aBase: OptionBaseType[A]) : Aux[Option[A], aBase.Base] = new OptionBaseType[Option[A]] {
		override type Base = aBase.Base
		override def wrap(base: Base): Option[A] = Some(aBase.wrap(base))

		override def toString: String = "option(" + aBase + ")"
	}
}
trait OptionBaseTypeLowPriority {
	type Aux[T, Base0] = OptionBaseType[T] { type Base = Base0 }

	implicit def base[A]: Aux[A, A] = new OptionBaseType[A] {
		override type Base = A
		override def wrap(base: A): A = base

		override def toString: String = "base"
	}
}

trait OptionBaseType[T] {
	type Base

	def wrap(base: Base): T
}
