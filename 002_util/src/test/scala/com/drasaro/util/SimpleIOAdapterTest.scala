/*
 * Checks running a process through SimpleIOAdapter. An exit code the predicate accepts gives the
 * function's result over standard output. Otherwise there is a Failure with a message and standard
 * error, and with the exception when the program cannot start.
 */
package com.drasaro.util

import java.io.IOException

import com.drasaro.util.SimpleIOAdapter._
import org.junit.Assert._
import org.junit.Test

import scala.io.Source
import scala.sys.process._

class SimpleIOAdapterTest {
	private def readAll(in: java.io.InputStream) = Source.fromInputStream(in).mkString

	@Test def givesWhatTheFunctionMadeOfStdout(): Unit =
		assertEquals(Success("hello\n"), Process(Seq("sh", "-c", "echo hello")).process(_ == 0)(readAll))

	@Test def failsWithTheExitCodeAndStderr(): Unit =
		assertEquals(Failure("exited with code 3", "oops\n"), Process(Seq("sh", "-c", "echo oops >&2; exit 3")).process(_ == 0)(readAll))

	@Test def failsWithTheExceptionForAProgramThatCannotStart(): Unit =
		Process("/nonexistent/program").process(_ == 0)(readAll) match {
			case Failure(message, _, Some(e: IOException)) => assertTrue(message.startsWith("exception while running process"))
			case other => fail(other.toString)
		}
}
