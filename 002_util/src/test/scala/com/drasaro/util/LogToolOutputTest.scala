/*
 * Runs a small shell command through LogToolOutput and checks which files its standard output and
 * standard error lines end up in.
 */
package com.drasaro.util

import java.io.File
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

import scala.jdk.CollectionConverters._
import scala.sys.process._

class LogToolOutputTest {
	private val command = Seq("sh", "-c", "echo out1; echo err1 >&2; echo out2")
	private def lines(file: File) = Files.readAllLines(file.toPath).asScala.toList

	@Test def sendsStdoutAndStderrLinesToTheirFiles(): Unit = {
		val (outFile, errFile) = (File.createTempFile("out", ".log"), File.createTempFile("err", ".log"))
		Files.write(outFile.toPath, "before\n".getBytes)
		assertEquals(0, LogToolOutput(outFile, errFile)(logger => command ! logger))
		// The earlier line stays, so output is appended and does not overwrite.
		assertEquals(List("before", "out1", "out2"), lines(outFile))
		assertEquals(List("err1"), lines(errFile))
	}

	@Test def oneOutputTakesBothStreamsWhenTheyAreEqual(): Unit = {
		val file = File.createTempFile("both", ".log")
		assertEquals(0, LogToolOutput(file, new File(file.getPath))(logger => command ! logger))
		// Two File objects for one path count as a single output. The lines are sorted because the
		// two streams interleave in no fixed order.
		assertEquals(List("err1", "out1", "out2"), lines(file).sorted)
	}
}
