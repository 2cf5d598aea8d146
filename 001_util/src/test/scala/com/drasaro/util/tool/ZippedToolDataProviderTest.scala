/*
 * Tests zipped tool data. A writer wraps a source provider and, as it is read, saves each primary
 * entry, each auxiliary item it is asked for and the given metadata into a zip. A reader then
 * reads them back. One implicit closeable zip file system provider serves every writer and reader
 * in these tests.
 */
package com.drasaro.util.tool

import java.io.{File, FileNotFoundException}
import java.nio.file.Files

import com.drasaro.util.CloseableZipFileSystemProvider
import monix.eval.Task
import monix.execution.Scheduler.Implicits.global
import monix.tail.Iterant
import org.junit.Assert._
import org.junit.Test

import scala.concurrent.duration._

class ZippedToolDataProviderTest {
	private implicit val zfsp: CloseableZipFileSystemProvider = new CloseableZipFileSystemProvider
	private def newZip() = new File(Files.createTempDirectory("zipped").toFile, "data.zip")

	@Test def writesEntriesAuxDataAndMetadataThatTheReaderReadsBack(): Unit = {
		val zip = newZip()
		val source = ToolDataProvider[String](
			Iterant[Task].of[ContextedToolData](ToolData.fromText("one"), ToolData.fromText("two")),
			name => Task(if (name == "notes") Some(ToolData.fromText("aux notes")) else None))
		val metadata = Map("author" -> "me", "tool-data-provider.num-primary-inputs" -> "9")
		val writer = ZippedToolDataProvider.writerT[String](source, zip, identity, metadata)
		assertEquals(List("one", "two"), writer.getPrimaryEntries.map(_.toolData.unsafeReadToString).toListL.runSyncUnsafe(10.seconds))
		assertEquals(None, writer.get("absent").runSyncUnsafe(10.seconds))
		// The result is discarded. The call is made so the notes get written, and the reader can
		// then find them below.
		writer.get("notes").runSyncUnsafe(10.seconds)
		writer.close()

		val reader = new ZippedToolDataProvider.Reader[String](zip, identity)
		assertEquals(List("one", "two"), reader.getPrimaryEntries.map(_.toolData.unsafeReadToString).toListL.runSyncUnsafe(10.seconds))
		assertEquals(Some("aux notes"), reader.get("notes").runSyncUnsafe(10.seconds).map(_.unsafeReadToString))
		assertEquals(None, reader.get("absent").runSyncUnsafe(10.seconds))
		val props = reader.loadProps
		assertEquals("me", props.getProperty("author"))
		// the reserved count is not overridden by the metadata
		assertEquals("2", props.getProperty("tool-data-provider.num-primary-inputs"))
		reader.close()
	}

	@Test def aZipWithoutPropsFailsWithFileNotFound(): Unit = {
		val zip = newZip()
		// the source fails before any entry is saved, so the zip gets no .props file
		val writer = ZippedToolDataProvider.writer(ToolDataProvider.fromSingleFile(new File(zip.getParent, "missing.txt")), zip)
		// completedL drains the entries. The missing source file makes that fail, and only the
		// failure is checked here.
		assertTrue(writer.getPrimaryEntries.completedL.attempt.runSyncUnsafe(10.seconds).isLeft)
		writer.close()

		val reader = ZippedToolDataProvider.reader(zip)
		val read = reader.getPrimaryEntries.toListL.attempt.runSyncUnsafe(10.seconds)
		// The error must be a FileNotFoundException whose message ends in .props.
		assertTrue(read.toString, read.left.exists(e => e.isInstanceOf[FileNotFoundException] && e.getMessage.endsWith(".props")))
		reader.close()
	}
}
