package com.drasaro.util.syntax

object caseInsensitive extends CaseInsensitivePlatform {
	/**
		* A case-insensitive [[scala.StringContext]] extractor, allows concise `case` comparisons to a static `String`.
		* Use it as an interpolator in a pattern: `case ci"foo" =>` matches strings `"foo"`, `"FOO"`, `"FoO"`, etc...
		*/
	implicit class CIUnapply(val sc: StringContext) extends AnyVal {
		/** Tests whether the given scrutinee is `equalsIgnoreCase` to the [[scala.StringContext#parts]]' `mkString`. */
		@inline def unapply(other: String): Boolean = sc.parts.mkString equalsIgnoreCase other

		/** Syntax helper, no-op, returns `this`. */
		@inline def ci: CIUnapply = this
	}

	/** Adds ignore-case string comparisons: starts-, ends- and contains- */
	implicit class StringCIContainsOps(private val self: String) extends AnyVal {

		/**
			* True iff this [[java.lang.String]] begins with a case-insensitive match to `prefix`.
			*
			* The result is equivalent to `regionMatches(true, 0, prefix, 0, prefix.length)`.
			*
			* An overload accepting `toffset` is not provided, as it's semantics are unclear: does `toffset` denote the offset into *both* strings,
			* or just `this`? The `java.lang.String` `java.lang.String#regionMatches` docs aren't clarifying.
			*
			* @note This method returns `true` for ignorable characters, even if they lie between codepoints in the prefix.
			*/
		@inline def startsWithIgnoreCase(prefix: String): Boolean = (self, prefix) match {
			case (l: String, r: String) =>
				if (r.length > l.length) false
				else l.regionMatches(true, 0, r, 0, r.length())
			// Reached only when either side is null. It is true only when both are null.
			case _ => self == prefix // handle null equality
		}

		/**
			* True iff this [[java.lang.String]] ends with a case-insensitive match to `suffix`.
			*
			* The result is equivalent to `regionMatches(true, length - suffix.length, suffix, 0, suffix.length)`.
			*
			* @note This method returns `true` for ignorable characters, even if they lie between codepoints in the suffix.
			*/
		@inline def endsWithIgnoreCase(suffix: String): Boolean = (self, suffix) match {
			case (l: String, r: String) =>
				// This check keeps l.length - r.length from going negative before it is used as
				// the offset.
				if (r.length > l.length) false
				else l.regionMatches(true, l.length - r.length, r, 0, r.length)
			case _ => self == suffix // handle null equality
		}

		/**
			* True iff this [[java.lang.String]] contains a case-insensitive match to `substr`.
			*
			* @note This method returns `true` for ignorable characters, even if they lie between codepoints in `substr`.
			*/
		@inline def containsIgnoreCase(substr: String): Boolean =
			(self, substr) match {
				case (l: String, r: String) =>
					// If r is longer than l, the range is empty and the result is false. An empty
					// r matches at offset 0.
					val len = r.length
					(0 to (l.length - len))
						.exists(offset => l.regionMatches(true, offset, r, 0, len))
				// Null on either side gives false, even when both are null, unlike the two methods
				// above.
				case _ => false
			}

	}
}
