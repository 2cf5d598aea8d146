package com.drasaro.util

/** Module for case insensitive utilities.
  *
  * For use: `import com.drasaro.util.CaseInsensitive._`.
  */
object CaseInsensitive extends CaseInsensitivePlatform {

  /**
   * Only patterns without holes work: unapply returns Boolean and binds nothing, and the literal
   * parts are compared ignoring case.
   */
  implicit class CIUnapply(val sc: StringContext) extends AnyVal {
    /** Do a case-insensitive pattern match on a String.
      *
      * Example:
      * {{{
      *   "FooBar" match { case ci"foobar" => println("hi!") }
      * }}}
      */
    def unapply(other: String): Boolean = sc.parts.mkString.equalsIgnoreCase(other)

    /** Enables the `ci` interpolator in pattern matches; returns this. */
    def ci: CIUnapply = this
  }
}
