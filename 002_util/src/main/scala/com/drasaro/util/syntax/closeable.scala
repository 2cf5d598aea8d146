package com.drasaro.util.syntax

import java.io.Closeable

object closeable {

	/**
	 * close runs even when body throws. An exception from close replaces body's.
	 */
	implicit class CloseableOps[T <: Closeable](it: T) {
		/** Calls `body` on `it`, ensuring `it` is closed afterward. */
		def closeAfter[R](body: T => R): R = try body(it) finally it.close()
	}

}
