package com.drasaro.util

/** Module for [[OxfordWordLister]] implicit class.
  * 
  * Import into scope with: `import com.drasaro.util.OxfordList._`
  */
object OxfordList {

  /** Formats a list of words according to the Oxford comma rule.
    * @param list The list of words.
    * @param separator A word to use before the final item in a list of 3 or more, or between 2 items.
    * @return A formatted string.
    */
  def apply(list: List[String], separator: String = "and"): String = list match {
    // An empty list gives an empty string rather than failing.
    case Nil => ""
    case single :: Nil => single
    // Two items take no comma, for example "a and b".
    case x :: y :: Nil => s"$x $separator $y"
    // With three or more items, every item but the last is followed by a comma, including the one
    // before the separator. For example, List("a", "b", "c") gives "a, b, and c".
    case _ =>
      val left = list.dropRight(1)
      val right = list.takeRight(1).head
      s"${left mkString ", "}, $separator $right"
  }

  /** List extension method to produce an Oxford list. */
  implicit class OxfordWordLister(list: List[String]) {
    /** Formats a list of words according to the Oxford comma rule.
      * @param separator A word to use before the final item in a list of 3 or more, or between 2 items.
      * @return A formatted string.
      */
    def oxfordList(separator: String = "and"): String = OxfordList(list, separator)
  }

}
