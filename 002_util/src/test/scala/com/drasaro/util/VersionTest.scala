/*
 * Checks which version strings are valid, and that versions order by number with release
 * candidates before their release.
 */
package com.drasaro.util

import org.junit.Assert._
import org.junit.Test

class VersionTest {
	@Test def knowsValidVersions(): Unit = {
		assertTrue(Version("v1.2.3-beta").isValid)
		assertFalse(Version("12").isValid)
	}

	@Test def ordersByNumbersThenReleaseCandidates(): Unit = {
		val sorted = List("2.10", "2.5.2", "2.5.2-rc1", "2.5.2-RC2", "1.9.9").map(Version).sorted.map(_.v)
		assertEquals(List("1.9.9", "2.5.2-rc1", "2.5.2-RC2", "2.5.2", "2.10"), sorted)
		// A missing trailing component counts as zero.
		assertTrue(Version("2.5") == Version("2.5.0"))
		assertFalse(Version("2.5") == Version("2.5.0-rc1"))
	}
}
