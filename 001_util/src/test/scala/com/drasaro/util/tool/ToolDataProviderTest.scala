/*
 * Tests tool-data providers built from a single file, or from given primary entries with an
 * optional lookup of auxiliary data by name, and closeT as a deferred close. The texts helper
 * reads each primary entry into a string, which runs the entries stream.
 */
package com.drasaro.util.tool

import java.io.{File, FileNotFoundException}
import java.nio.file.Files

import monix.eval.Task
import monix.execution.Scheduler.Implicits.global
import monix.tail.Iterant
import org.junit.Assert._
import org.junit.Test

import scala.concurrent.duration._

class ToolDataProviderTest {
	private def texts(provider: ToolDataProvider[_]) =
		provider.getPrimaryEntries.map(_.toolData.unsafeReadToString).toListL.runSyncUnsafe(10.seconds)

	@Test def aSingleFileProviderGivesTheFileOrFailsWhenItIsMissing(): Unit = {
		val file = File.createTempFile("tool", ".txt")
		Files.write(file.toPath, "content".getBytes)
		assertEquals(List("content"), texts(ToolDataProvider.fromSingleFile(file)))
		file.delete()
		// The file was deleted above, so reading the entries must fail with FileNotFoundException
		// rather than give an empty list.
		val missing = ToolDataProvider.fromSingleFile(file).getPrimaryEntries.toListL.attempt.runSyncUnsafe(10.seconds)
		assertTrue(missing.left.exists(_.isInstanceOf[FileNotFoundException]))
	}

	@Test def givesTheEntriesAndAuxDataItIsBuiltWith(): Unit = {
		val entries = Iterant[Task].of[ContextedToolData](ToolData.fromText("one"), ToolData.fromText("two"))
		assertEquals(List("one", "two"), texts(ToolDataProvider(entries)))
		// The lookup answers only for the name aux, and any other name gives None.
		val provider = ToolDataProvider[String](entries, name => Task(if (name == "aux") Some(ToolData.fromText("aux data")) else None))
		assertEquals(List("one", "two"), texts(provider))
		assertEquals(Some("aux data"), provider.get("aux").runSyncUnsafe(10.seconds).map(_.unsafeReadToString))
		assertEquals(None, provider.get("other").runSyncUnsafe(10.seconds))
	}

	@Test def closeTClosesEachTimeItRuns(): Unit = {
		var closes = 0
		val provider = new ToolDataProvider[Nothing] {
			def getPrimaryEntries = Iterant[Task].empty
			def get(dataType: Nothing) = Task.now(None)
			def close(): Unit = closes += 1
		}
		val closing = provider.closeT
		// closeT only describes the close. Nothing is closed until it runs, and each run closes
		// again.
		assertEquals(0, closes)
		closing.runSyncUnsafe(10.seconds)
		closing.runSyncUnsafe(10.seconds)
		assertEquals(2, closes)
	}
}
