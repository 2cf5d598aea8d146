/*
 * Tests StringMatcher's converters, which give Some for a string they accept and None otherwise.
 * Also tests its pattern extractors and its base64 encoders and decoders in the standard and
 * URL-safe alphabets.
 */
package com.drasaro.util

import java.net.URL
import java.util.UUID
import java.util.concurrent.TimeUnit

import com.drasaro.util.StringMatcher._
import org.junit.Assert._
import org.junit.Test

class StringMatcherTest {
	@Test def convertsStrings(): Unit = {
		assertEquals(Some(true), asBoolean("YES"))
		assertEquals(Some(false), asBoolean("Off"))
		// Surrounding spaces are trimmed for numbers and for as[String].
		assertEquals(Some(42), asInt(" 42 "))
		assertEquals(Some(5000000000L), asLong("5000000000"))
		assertEquals(Some(1.5), asDouble("1.5"))
		assertEquals(Some(TimeUnit.SECONDS), asTimeUnit("SECONDS"))
		val uuid = UUID.randomUUID()
		assertEquals(Some(uuid), asUUID(uuid.toString))
		assertEquals(Some(new URL("http://example.com/a")), asUrl("http://example.com/a"))
		assertEquals(Some(7), as[Int]("7"))
		assertEquals(Some("raw"), as[String](" raw "))
	}

	@Test def givesNoneForInputItCannotConvert(): Unit = {
		assertEquals(None, asBoolean("maybe"))
		// Booleans are not trimmed, so a padded yes fails, and null gives None.
		assertEquals(None, asBoolean(" yes "))
		assertEquals(None, asBoolean(null))
		// One more than the largest Int would overflow, so it gives None instead of wrapping.
		assertEquals(None, asInt("2147483648"))
		assertEquals(None, asInt(null))
		// Time units must match the enum name's case exactly.
		assertEquals(None, asTimeUnit("seconds"))
		assertEquals(None, asUUID("not-a-uuid"))
		assertEquals(None, asUrl("example.com"))
		assertEquals(None, fromAttempt(s => scala.util.Try(s.toInt)).unapply("x"))
	}

	@Test def matchesInPatterns(): Unit = {
		def describe(s: String) = s match {
			case AsInt(n) => s"int $n"
			case AsBoolean(b) => s"bool $b"
			case _ => "other"
		}
		assertEquals(List("int 12", "bool true", "other"), List("12", "on", "x").map(describe))
	}

	@Test def encodesAndDecodesBase64(): Unit = {
		val bytes = Array[Byte](-5, -1, 0, 65)
		assertEquals("+/8AQQ==", AsBase64(bytes))
		assertEquals("-_8AQQ==", AsBase64UrlSafe(bytes))
		assertArrayEquals(bytes, AsBase64.unapply("+/8AQQ==").get)
		assertArrayEquals(bytes, AsBase64UrlSafe.unapply("-_8AQQ==").get)
		// Each decoder refuses the other alphabet's characters and any space inside the text.
		assertEquals(None, AsBase64.unapply("-_8AQQ=="))
		assertEquals(None, AsBase64.unapply("+/8A QQ=="))
		assertEquals(None, AsBase64.unapply(null))
		assertEquals(None, AsBase64UrlSafe.unapply(null))
	}
}
