/*
 * Implicit syntax for English phrasing: joining strings with a final conjunction and pluralizing
 * nouns, where any count other than exactly one is plural.
 */
package com.drasaro.util.syntax

object grammar {

  implicit class OxfordListOps(private val list: List[String]) extends AnyVal {

    /** Listify a list in grammatically appropriate way.
      * @param separator used between the last two elements
      */
    def oxfordList(separator: String = "and"): String = list match {
      case Nil => ""
      case single :: Nil => single
      case item1 :: item2 :: Nil => item1 + s" $separator " + item2
      // For List("a", "b", "c") this gives "a, b, and c"; the comma before the separator appears
      // only with three or more items.
      case multiple => multiple.dropRight(1).mkString(", ") + s", $separator " + multiple.takeRight(1).head
    }
  }

  implicit class IntegralPluralizer[N](num: N)(implicit N: Integral[N]) {
    /**
     * Zero and negative counts are plural too, so 0 gives "0 items".
     */
    def isPlural = !N.equiv(num, N.fromInt(1))
    private def apply(subj: String) = s"$num $subj"

    def s (subj: String) = apply(if (isPlural) subj + 's' else subj)
    def es(subj: String) = apply(if (isPlural) subj + "es" else subj)
    def ies(subj: String) = apply(if (isPlural) subj.dropRight(1) + "ies" else subj)
  }

  implicit class StringPluralizer(val str: String) extends AnyVal {
    /**
     * Uses IntegralPluralizer's isPlural on the Long.
     */
    def s(count: Long) = if (count.isPlural) str + "s" else str
    def es(count: Long) = if (count.isPlural) str + "es" else str
    def ies(count: Long) = if (count.isPlural) str.dropRight(1) + "ies" else str
  }
}
