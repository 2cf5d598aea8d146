package com.drasaro.util

import java.net.URL

import com.drasaro.util.syntax.chaining._
import com.drasaro.util.syntax.iterable._

object UrlUtils {

	/** Concatenates base to a variable number of provided URI segments.
	  *
	  * Each segment is stripped of its leading and trailing `/` (except for the
	  * very first leading `/` for `base` and the very last trailing `/` in the last
	  * `add` segment). The segments are then joined together with `/` separators.
	  *
	  *  Example:
	  * {{{
	  * joinUrl("/abc/", "/bar", "boo/", "done/") == "/abc/bar/boo/done/"
	  * }}}
	  * @param base the initial URI
	  * @param add additional URI segments to join in order
	  * @return the combination of each specified segment
	  */
	def joinUrl(base: String, add: String*): String = {

		add.toList match {
			// With no segments, base comes back untouched, slashes and all.
			case Nil => base
			case lst =>

				val ops =
					(stripSlashes(base, preserveLeadingSlash = true) +:
						lst.init.map(stripSlashes(_))
					) :+ stripSlashes(lst.last, preserveTrailingSlash = true)

				// A lone "/" kept from the ends becomes "", so mkString restores it as the leading
				// or trailing separator. Example: joinUrl("/", "x") gives "/x". Empty segments are
				// dropped so no "//" appears.
				ops.filter(_.nonEmpty).map(x => if (x == "/") "" else x).mkString("/")
		}
	}

	private def stripSlashes(s: String, preserveLeadingSlash: Boolean = false, preserveTrailingSlash: Boolean = false): String = {
		// A bare "/" at a preserved end would otherwise lose its other slash and then be filtered
		// out as empty.
		if (s == "/" && (preserveLeadingSlash || preserveTrailingSlash))
			s
		else {
			s.pipeIf(preserveLeadingSlash == false){_.stripPrefix("/")}
				.pipeIf(preserveTrailingSlash == false){_.stripSuffix("/")}
		}
	}

	def getUrlWithSubdomain(url: String, subd: String) = {
		val u = new URL(url)
		// The port and path are dropped.
		s"${u.getProtocol}://$subd.${u.getHost}"
	}

	/**
	 * With no '/', the whole string is returned.
	 */
	def lastHrefSegment(s: String): String = s.substring(s.lastIndexOf('/') + 1)

	private val schemeRegex = "(?i)^[a-zA-Z][a-zA-Z0-9+.-]*:/+".r // e.g., https:// | http:/
	private val implicitRegex = """^\/{2,}""".r // e.g., //authority/path => matched to //
	private val pathMarkers = Set('/','?','#')

	private def trimTransportAndAuthority(url: String, transportPattern: util.matching.Regex) = {
		transportPattern.findFirstIn(url).map(transport => {
			val noTransport = url.drop(transport.length)
			// The authority runs up to the first '/', '?' or '#'. If none is present, the path is
			// "".
			noTransport.dropWhile(!pathMarkers.contains(_))
		})
	}

	def getUrlPath(url: String, extraHostnames: List[String] = Nil) = {

		lazy val fromSchemeHint = trimTransportAndAuthority(url, schemeRegex)
		lazy val fromImplicitHint = trimTransportAndAuthority(url, implicitRegex)
		lazy val fromHostnamePrefix = {

			val earliestMarkerIndex =
				pathMarkers
					.map(url.indexOf(_))
					.filter(_ >= 0)
					.minOpt

			val firstPart = earliestMarkerIndex.map(url.take).getOrElse(url)
			val hasHostname =
				firstPart.contains(":") || // contains a port number
					firstPart.contains(".") || // contains a domain component
					(List("localhost") ++ extraHostnames).exists(firstPart.equalsIgnoreCase(_)) // port-less

			// Example: "example.com:8080/a?b" gives "/a?b". With no marker, the whole url is the
			// host and the result is "".
			Option.when(hasHostname)(url.drop(firstPart.length))
		}
		// start with a single / and second character is NOT a / (e.g., //host/path)
		val fromSimplePath: Option[String] = Some(url).filter(_.startsWith("/")).filter(!_.slice(1,2).contains('/'))

		fromSimplePath // /path but not //path
	   .orElse(fromSchemeHint) // transport://authority/path
	   .orElse(fromImplicitHint) // //authority/path
	   .orElse(fromHostnamePrefix) // authority/path
	   .getOrElse(url)
	}
}
