package com.drasaro.util.tool

import java.io.{Closeable, File, FileNotFoundException}

import monix.eval.Task
import monix.tail.Iterant

/*********************************************************************************************************************
 * Contains a stream of primary tool data "entries" and "aux" tool data elements that are selected by the enum type member
 *   Here are two examples of tool data provider implementations:
 *  - a multi-file tool data provider is responsible for locating multiple files inside of a zip file.
 *      "entries" represents the stream of files inside of the zip file
 *      "aux" represents additional data like the configuration that would also be found in the zip file
 *  - a Git repo tool data provider is responsible for locating files inside a Git repo
 *      "entries" represents source code files checked into the HEAD branch of the Git repo
 *      "aux" represents Git metadata that lives in the .git folder of the repo
 ********************************************************************************************************************/
object ToolDataProvider {
	def fromSingleFile(file: File): ToolDataProvider[Nothing] = new ToolDataProvider[Nothing] {
		// The file check runs when the stream is evaluated, not when the provider is built. A
		// missing or unreadable file fails the stream with FileNotFoundException.
		def getPrimaryEntries: Iterant[Task,ContextedToolData] = Iterant[Task].eval({
			if (file.exists && file.canRead) ToolData.fromFile(file)
			else throw new FileNotFoundException(file.getPath)
		})
		// With `Nothing` as the type, no value can be passed, so this is never reached with real
		// input.
		def get(dataType: Nothing): Task[Option[ToolData]] = Task.now(None)
		// These providers open nothing themselves, so close has nothing to release.
		def close(): Unit = ()
	}

	def apply(primaryEntries: => Iterant[Task,ContextedToolData]): ToolDataProvider[Nothing] = new ToolDataProvider[Nothing] {
		// `primaryEntries` is by-name, so it is re-evaluated on each call.
		def getPrimaryEntries: Iterant[Task,ContextedToolData] = primaryEntries
		def get(dataType: Nothing): Task[Option[ToolData]] = Task.now(None)
		def close(): Unit = ()
	}

	def apply[DataTypes](
		primaryEntries: => Iterant[Task,ContextedToolData],
		loadAuxEntry: DataTypes => Task[Option[ToolData]]
	): ToolDataProvider[DataTypes] = new ToolDataProvider[DataTypes] {
		def getPrimaryEntries: Iterant[Task,ContextedToolData] = primaryEntries
		// Aux lookups are delegated entirely to `loadAuxEntry`. None means no data of that type.
		def get(dataType: DataTypes): Task[Option[ToolData]] = loadAuxEntry(dataType)
		def close(): Unit = ()
	}
}

trait ToolDataProvider[DataTypes] extends Closeable {
	// to keep the number of open files to a minimum, don't open the InputStream until it is needed
	def getPrimaryEntries: Iterant[Task, ContextedToolData]
	def get(dataType: DataTypes): Task[Option[ToolData]]

	/**
	 * `close()` runs only when the Task runs, and again each time it is run.
	 */
	def closeT: Task[Unit] = Task.eval(close())
}
