package com.drasaro.util

import java.net.URL
import java.util.{Base64, UUID}
import java.util.concurrent.TimeUnit

import scala.util.Try
import syntax.caseInsensitive._

/** Represents a means to convert a string to a type using regex matching or by direct conversion. */
trait StringMatcher[T] {
	/** Returns the `Some` of matched value of type `T` or `None` if there is no match.
	  * @param s a nullable input
	  */
	def unapply(s: String): Option[T]
}

/** Provides convenience methods for creating string matchers. */
object StringMatcher extends StringMatcherPlatform {

	/** Returns a string matcher that trims the input and applies the conversion,
	  * yielding `None` for a null input or when the conversion throws.
	  * @param conversion a converting function
	  * @tparam T the matched input type
	  */
	def apply[T](conversion: String => T) = new StringMatcher[T] {
		// The input is trimmed before conversion, so " 42 " matches AsInt as 42. Null gives None
		// without calling the conversion, and any non-fatal exception it throws becomes None.
		def unapply(in: String) = Option(in).flatMap(s => Try(conversion(s.trim)).toOption)
	}

	/** Returns a string matcher based on the supplied function.
	  * @param f a matching function
	  * @tparam T the matched input type
	  */
	def fromMatch[T](f: String => Option[T]) = new StringMatcher[T] {
		def unapply(in: String) = {
			// Unlike apply, this does not trim, so AsBoolean gives None for " yes ". The Try turns
			// an exception thrown by f into None rather than letting it escape unapply.
			Try(Option(in).flatMap(f))
				.getOrElse(None)
		}
	}

	/** Returns a string matcher based on the supplied function. If the given
	  * string does not represent a type `T`, the returned matcher will not throw
	  * an exception. Instead, the value will be wrapped as `Failure(...)` and
	  * `unapply` will return a `None`.
	  * 
	  * @param f a matching function
	  * @tparam T the matched input type
	  */
	def fromAttempt[T](f: String => Try[T]) = new StringMatcher[T] {
		def unapply(in: String) = {
			// Also untrimmed. The flatten means both an exception thrown by f and a Failure
			// returned by f give None.
			Option(in)
				.flatMap(s => Try(f(s)).flatten.toOption)
		}
	}

	implicit val Identity   = StringMatcher(identity[String])
	implicit val AsBoolean  = StringMatcher.fromMatch[Boolean] {
		// The true patterns are tried first. "1" and "0" are plain literals. Any other input,
		// including the empty string, falls through to None.
		case ci"t" | ci"true" | ci"yes" | "1" | ci"on" => Some(true)
		case ci"f" | ci"false" | ci"no" | "0" | ci"off" => Some(false)
		case _ => None
	}
	/**
	 * Out-of-range input such as "2147483648" throws NumberFormatException, so it yields None
	 * instead of wrapping around.
	 */
	implicit val AsInt      = StringMatcher(_.toInt)
	implicit val AsLong     = StringMatcher(_.toLong)
	implicit val AsDouble   = StringMatcher(_.toDouble)
	/**
	 * valueOf needs the exact enum constant name, so "SECONDS" matches and "seconds" yields None.
	 */
	implicit val AsTimeUnit = StringMatcher(TimeUnit.valueOf)
	implicit val AsUUID     = StringMatcher(UUID.fromString)
	/**
	 * A string with no protocol or an unknown one throws MalformedURLException, so it yields None.
	 */
	implicit val AsUrl      = StringMatcher(new URL(_))

	/** Returns `Some(true)` for a case-insensitive match on "t", "true", "yes", "1", or "on" and
	  * `Some(false)` for a case-insensitive match on "f", "false", "no", "0", or "off." Otherwise, `None` is returned.
	  * @param str a nullable string
	  */
	def asBoolean(str: String): Option[Boolean] = AsBoolean.unapply(str)

	/** Returns a `Some` of the string as an `Int` or `None` if the string does not represent an `Int`.
	  * @param str a nullable string
	  */
	def asInt(str: String): Option[Int] = AsInt.unapply(str)

	/** Returns a `Some` of the string as a `Long` or `None` if the string does not represent a `Long`.
	  * @param str a nullable string
	  */
	def asLong(str: String): Option[Long] = AsLong.unapply(str)

	/** Returns a `Some` of the string as a `Double` or `None` if the string does not represent a `Double`.
	  * @param str a nullable string
	  */
	def asDouble(str: String): Option[Double] = AsDouble.unapply(str)

	/** Returns a `Some` of the string as a [[java.util.concurrent.TimeUnit TimeUnit]] or `None` if the string does not represent a `TimeUnit`.
	  * @param str a nullable string
	  */
	def asTimeUnit(str: String): Option[TimeUnit] = AsTimeUnit.unapply(str)

	/** Returns a `Some` of the string as a [[java.util.UUID UUID]] or `None` if the string does not represent a `UUID`.
	  * @param str a nullable string
	  */
	def asUUID(str: String): Option[UUID] = AsUUID.unapply(str)

	/** Returns a `Some` of the string as a [[java.net.URL URL]] or `None` if the string does not represent a `URL`.
	  * @param str a nullable string
	  */
	def asUrl(str: String): Option[URL] = AsUrl.unapply(str)

	/** Returns a `Some` of the string converted to the matcher's type or `None` if
	  * the string cannot be converted to the matcher's type.
	  * @param str a nullable string
	  * @tparam T the type to convert the string to
	  */
	def as[T](str: String)(implicit matcher: StringMatcher[T]): Option[T] = matcher.unapply(str)

	/** Represents a string to byte-array and byte-array to string converter. */
	class Base64Matcher(encoder: Base64.Encoder, decoder: Base64.Decoder) extends StringMatcher[Array[Byte]] {
		/** Returns a `Some` of the Base64 string converted to an array of bytes or `None` if
		  * the string is not a valid Base64 string.
		  * @param encoded a string expected to be in Base64 format
		  */
		def unapply(encoded: String) = {
			// Input is not trimmed. Characters outside the decoder's alphabet, such as spaces,
			// cause IllegalArgumentException and so give None. A null input gives None as well.
			try {
				Option(encoded).map(decoder.decode(_))
			} catch {
				case _: IllegalArgumentException => None
			}
		}

		/** Returns a Base64 string representation for the given `rawBytes`.
		  * @param rawBytes an array of bytes
		  */
		def apply(rawBytes: Array[Byte]): String = encoder.encodeToString(rawBytes)
	}

	/** Represents a string to byte-array and byte-array to string converter using the regular Base64 alphabet. */
	object AsBase64        extends Base64Matcher(Base64.getEncoder, Base64.getDecoder)

	/** Represents a string to byte-array and byte-array to string converter using the URL-safe Base64 alphabet. */
	object AsBase64UrlSafe extends Base64Matcher(Base64.getUrlEncoder, Base64.getUrlDecoder)
}
