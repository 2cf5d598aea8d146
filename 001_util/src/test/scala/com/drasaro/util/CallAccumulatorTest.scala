/*
 * Checks by capturing standard error that tracked calls are logged at debug level only once a
 * second has passed.
 */
package com.drasaro.util

import java.io.{ByteArrayOutputStream, PrintStream}

import org.junit.Assert._
import org.junit.Test

class CallAccumulatorTest {
	@Test def logsTheCountsAtDebugOnceASecondHasPassed(): Unit = {
		// slf4j-simple writes to System.err, at debug level for this logger only
		System.setProperty("org.slf4j.simpleLogger.log.com.drasaro.util.CallAccumulator$", "debug")
		val captured = new ByteArrayOutputStream
		val stderr = System.err
		System.setErr(new PrintStream(captured, true))
		try {
			CallAccumulator.track("a")
			// Nothing may appear yet. The 1100 ms sleep passes the one-second mark, so the next
			// track call logs both counts.
			assertEquals("", captured.toString)
			Thread.sleep(1100)
			CallAccumulator.track("bbbbb")
		} finally System.setErr(stderr)
		val log = captured.toString
		assertTrue(log, log.contains("DEBUG") && log.contains("=== Function Call Counters (over "))
		// Names are padded to the width of the longest one, so a is shown with four leading
		// spaces.
		assertTrue(log, log.contains("-     a: 1\n") && log.contains("- bbbbb: 1\n"))
	}
}
