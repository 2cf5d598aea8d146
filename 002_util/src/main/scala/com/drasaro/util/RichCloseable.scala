package com.drasaro.util

/** Module for the [[RichCloseable]] implicit class.
  * 
  * For use: `import com.drasaro.util.RichCloseable._`
  */
object RichCloseable {

  /** Adds `closeAfter` to any [[java.io.Closeable]]. */
  implicit class RichCloseable[T <: java.io.Closeable](it: T) {
    /** Perform an operation on the closeable and return result, then call `it.close()`.
      *
      * There is no built-in protection against mutation or leaking a reference to the closeable.
      */
    def closeAfter[R](body: T => R): R = try body(it) finally { it.close() }
  }

}
