package com.drasaro.util

case class Version(v: String) extends Ordered[Version] {
 
 // Regex to determine if this is a valid version string.  Used to set the isValid value.
 val versRegex = """\d+(\.\d+)+""".r  

 // Regex to find release candidate value
 val rcRegex = """(?i)(?<=-rc)\d+$""".r
 
 val isValid = versRegex.findFirstIn(v).isDefined
 /**
  * Only the first dotted run counts. Invalid strings become List(0).
  */
 val versLst = versRegex.findFirstIn(v).getOrElse("0").split("\\.").toList.map(_.toInt)
 val rc: Option[Int] = rcRegex.findFirstIn(v).map(_.toInt)

 def compare(v2: Version):Int = {
	// Version with rc comes before version that has no rc (2.5.2-rc1 comes before 2.5.2)
	val rcDiff = if (rc.isDefined == v2.rc.isDefined) rc.getOrElse(0) - v2.rc.getOrElse(0) else v2.rc.isDefined.compare(rc.isDefined)

  	def comp(lst:List[(Int,Int)]):Int = lst match {
  		case Nil => rcDiff // if all elements are equal, the one with a smaller rc is considered earlier
  		case (l,r) :: t  => if (l != r) l-r else comp(t)
  	}

  	// zipAll pads with 0, so "2.5" and "2.5.0" compare equal.
  	comp(versLst.zipAll(v2.versLst, 0, 0))
 }
 
 /**
  * Text outside the number and rc is ignored.
  */
 def ==(that: Version): Boolean = this.compare(that) == 0
}
