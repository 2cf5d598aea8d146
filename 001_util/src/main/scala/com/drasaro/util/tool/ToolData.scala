package com.drasaro.util.tool

import java.io._
import java.nio.file.{Files, Path}
import java.util.concurrent.atomic.AtomicBoolean

import cats.effect.Resource
import cats.effect.Sync

/** A class that provides access to some bytes (usually in the form of an InputStream)
  *
  */
object ToolData {
	/**
	 * `opener` runs on every `open`, so each call gets a new stream from a text, file or path
	 * source.
	 */
	def apply(opener: () => InputStream): ToolData = new ToolData { def open: InputStream = opener() }

	/** Constructs a ToolData instance from a string. The string will be
	  * converted to bytes using the UTF8 encoding.
	  * @param text A new ToolData will be constructed from this string.
	  * @return A ToolData that provides the given string
	  */
	def fromText(text: String): ToolData = ToolData(() => new ByteArrayInputStream(text.getBytes("utf-8")))

	/** Constructs a ToolData instance from a file.
	  * @param file A new ToolData will be constructed from this file.
	  * @return A ToolData that provides the given file
	  */
	def fromFile(file: File): ToolData = ToolData(() => new FileInputStream(file))

	/** Constructs a ToolData instance from a path.
	  * @param path A new ToolData will be constructed from this path.
	  * @return A ToolData that provides the given path
	  */
	def fromPath(path: Path): ToolData = ToolData(() => Files.newInputStream(path))

	/** Constructs a ToolData instance from a stream that should be accessed at most one time.
	  * @param stream A new ToolData will be constructed from this stream.
	  * @note This method should only be used if it is known that the ToolData
	  *       instance will have its `open` method called at most one time.
	  */
	def fromSingleUseStream(stream: => InputStream): ToolData = {
		// `compareAndSet` lets exactly one `open` succeed, even across threads. The by-name
		// `stream` is not evaluated until then, and every later `open` throws.
		val accessed = new AtomicBoolean(false)
		ToolData { () =>
			if (accessed.compareAndSet(false, true)) stream
			else throw new IllegalAccessException("ToolData.fromSingleUseStream content was accessed multiple times")
		}
	}
}
sealed trait ToolData { self =>
	def open: InputStream

	def bracket[T](f: InputStream => T): T = {
		val stream = open
		// The stream is closed even when `f` throws.
		try f(stream) finally stream.close()
	}

	/**
	 * `open` is deferred until the effect runs, and the Resource closes the stream on release.
	 */
	def resource[F[_]: Sync]: Resource[F, InputStream] = Resource.fromAutoCloseable(Sync[F].delay(open))

	def inContext(pathSegments: String*): ContextedToolData = ContextedToolData(this, pathSegments.toList)

	def unsafeReadToString: String = self.bracket { instr =>
		val in = new InputStreamReader(instr, "UTF-8")
		val out = new StringBuilder
		val buf = new Array[Char](1024)
		var numRead: Int = 0
		// `numRead` starts at 0, so the first append adds nothing. The -1 returned at end of
		// stream ends the loop before it is appended.
		while (numRead >= 0) {
			out.appendAll(buf, 0, numRead)
			numRead = in.read(buf, 0, buf.length)
		}
		out.result
	}
}
