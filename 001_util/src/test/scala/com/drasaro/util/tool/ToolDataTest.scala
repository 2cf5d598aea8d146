/*
 * Tests tool data as a source of input streams. Text, file and path sources reopen on each read,
 * and a single-use stream opens once. bracket and resource close what they open, and data can be
 * tagged with context labels.
 */
package com.drasaro.util.tool

import java.io.{ByteArrayInputStream, File, InputStream}
import java.nio.file.Files

import monix.eval.Task
import monix.execution.Scheduler.Implicits.global
import org.junit.Assert._
import org.junit.Test

import scala.concurrent.duration._

class ToolDataTest {
	/**
	 * Records the close instead of releasing anything, so a test can check that the stream was
	 * closed.
	 */
	private class TrackedStream(text: String) extends ByteArrayInputStream(text.getBytes("utf-8")) {
		var closed = false
		override def close(): Unit = closed = true
	}

	@Test def readsTextFilesAndPathsAgainOnEachOpen(): Unit = {
		// The six-character line repeated 500 times gives 3500 UTF-8 bytes, with é taking two, so
		// every read is checked on multi-byte text.
		val text = "héllo\n" * 500
		val path = Files.write(File.createTempFile("tool", ".txt").toPath, text.getBytes("utf-8"))
		for (data <- Seq(ToolData.fromText(text), ToolData.fromFile(path.toFile), ToolData.fromPath(path))) {
			assertEquals(text, data.unsafeReadToString)
			assertEquals(text, data.unsafeReadToString)
		}
	}

	@Test def aSingleUseStreamOpensOnceAndThrowsOnTheSecondOpen(): Unit = {
		var made = 0
		val data = ToolData.fromSingleUseStream { made += 1; new ByteArrayInputStream("once".getBytes) }
		// The stream is made lazily, so nothing is built before the first read.
		assertEquals(0, made)
		assertEquals("once", data.unsafeReadToString)
		assertThrows(classOf[IllegalAccessException], () => data.open)
		assertEquals(1, made)
	}

	@Test def bracketAndResourceCloseTheStream(): Unit = {
		val failing = new TrackedStream("x")
		assertThrows(classOf[IllegalStateException], () => ToolData(() => failing).bracket[Unit](_ => throw new IllegalStateException))
		assertTrue(failing.closed)

		val used = new TrackedStream("abc")
		val read = ToolData(() => used).resource[Task].use((in: InputStream) => Task(in.read())).runSyncUnsafe(10.seconds)
		assertEquals('a'.toInt, read)
		assertTrue(used.closed)
	}

	@Test def placesDataInAContext(): Unit = {
		val data = ToolData.fromText("x")
		assertEquals(ContextedToolData(data, List("a", "b")), data.inContext("a", "b"))
		// This assignment compiles through a conversion that gives an empty context.
		val upgraded: ContextedToolData = data
		assertEquals(ContextedToolData(data, Nil), upgraded)
	}
}
