/*
 * Builds a provider from two in-memory text entries and a lookup that answers only "notes", runs
 * it through a zip writer, then reopens the same zip with a reader and prints what comes back.
 */
import java.io.File

import com.drasaro.util.CloseableZipFileSystemProvider
import com.drasaro.util.tool.{ContextedToolData, ToolData, ToolDataProvider, ZippedToolDataProvider}
import monix.eval.Task
import monix.execution.Scheduler.Implicits.global
import monix.tail.Iterant

/** Writes two text entries, one aux entry and one metadata pair into a zip, then reads them back. */
object Example {
	def main(args: Array[String]): Unit = {
		implicit val zfsp: CloseableZipFileSystemProvider = new CloseableZipFileSystemProvider
		val zip = new File("target/example.zip")
		zip.getParentFile.mkdirs()
		// Removing any earlier file means each run starts from an empty archive.
		zip.delete()

		val source = ToolDataProvider[String](
			Iterant[Task].of[ContextedToolData](ToolData.fromText("first entry"), ToolData.fromText("second entry")),
			name => Task.now(if (name == "notes") Some(ToolData.fromText("some aux notes")) else None)
		)
		val writer = ZippedToolDataProvider.writerT[String](source, zip, identity, Map("author" -> "example"))
		// The stream is drained only for its side effects, and its values are discarded.
		writer.getPrimaryEntries.completedL.runSyncUnsafe()
		writer.get("notes").runSyncUnsafe()
		// The writer is closed before a reader opens the same file.
		writer.close()

		val reader = new ZippedToolDataProvider.Reader[String](zip, identity)
		reader.getPrimaryEntries.map(_.toolData.unsafeReadToString).toListL.runSyncUnsafe().foreach(text => println(s"entry: $text"))
		reader.get("notes").runSyncUnsafe().foreach(aux => println(s"aux notes: ${aux.unsafeReadToString}"))
		println(s"metadata author: ${reader.loadProps.getProperty("author")}")
		reader.close()
		// The shared implicit provider is closed last, after the writer and reader that used it.
		zfsp.close()
	}
}
