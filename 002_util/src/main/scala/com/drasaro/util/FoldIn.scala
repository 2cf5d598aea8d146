package com.drasaro.util

/** Module for the [[FoldInOps FoldIn]] implicit class.
  * 
  * For use: `import com.drasaro.util.FoldIn._`.
  */
object FoldIn {

  /** A flipped `foldLeft`, and other fold utilities, can be imported into any scope
    * by bringing the implicit class into scope like so:
    * 
    *   `import com.drasaro.util.FoldIn._`
    * 
    * An example of flipped `foldLeft`:
    * {{{
    *   def doSomething(xs: List[String]): List[String] =
    *     List.empty[String].foldIn(xs) {
    *       case (res: List[String], x: String) =>
    *         // can apply conditional logic here; bottom line is must return a List[String]
    *         x :: res
    *       }
    * }}}
    * 
    * `foldIn` is a flipped `foldLeft`: the initial accumulator is now the receiver
    * and the structure to fold over is passed in the first argument list.
    * 
    * Another set of operations is provided that could be used to navigate through finite state machines.
    * 
    *   - `foldIf` performs the fold operation if a boolean value is true; if false, the accumulator is passed on.
    *   - `foldIfElse` is similar to `foldIf` except that an alternate operation can be applied if the boolean is false.
    *   - `foldWith` is a curried version of the accumulator, allowing the user to recurse into different accumulating functions.
    *   - `plugInto` applies a function to any value, not just to the accumulator of a fold over
    *     traversable values as with `foldIn`.
    */
  implicit class FoldInOps[T](self: T) {

    /** Flipped `foldLeft`. */
    def foldIn[X](seq: Iterable[X])(op: (T, X) => T): T = seq.iterator.foldLeft(self)(op)

    /** Perform an operation if a boolean is true, return self if false.
      *
      * See the class documentation for a use case.
      */
    def foldIf(condition: Boolean)(op: T => T): T = if (condition) op(self) else self

    /** Perform the first operation if a boolean is true, otherwise perform the second operation.
      *
      * See the class documentation for a use case.
      */
    def foldIfElse(condition: Boolean)(opIfTrue: T => T, opIfFalse: T => T): T =
      // Exactly one of the two functions runs. Both receive the original self, so opIfFalse never
      // sees the result of opIfTrue.
      if (condition) opIfTrue(self) else opIfFalse(self)

    /** Curried flipped foldLeft.
      *
      * See the class documentation for a use case.
      */
    def foldWith[B](value: B)(update: B => T => T): T = update(value)(self)

    /** Applies a function to self.
      *
      * See the class documentation for a use case.
      */
    def plugInto[X](f: T => X): X = f(self)
  }
}
