/*
 * Adds pipeline helpers to any value: folding, conditional or plain piping, and side-effecting
 * taps.
 */
package com.drasaro.util.syntax

object chaining {
	implicit class ChainingOps[T](private[this] val self: T) {
		/**
		 * Starts from self and applies op with each element in iteration order; an empty sequence
		 * returns self unchanged.
		 */
		@inline def foldIn[X](seq: Iterable[X])(op: (T, X) => T): T = seq.iterator.foldLeft(self)(op)

		@inline def pipeIf(condition: Boolean)(op: T => T): T =
			if (condition) op(self) else self

		@inline def pipeCond(condition: Boolean)(opIfTrue: T => T, opIfFalse: T => T): T =
			if (condition) opIfTrue(self) else opIfFalse(self)

		@inline def pipe[X](f: T => X): X = f(self)

		@inline def tap[U](f: T => U): T = {f(self); self}
	}
}
