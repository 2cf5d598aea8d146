package com.drasaro.util

import java.io.{BufferedWriter, File, FileWriter}
import java.nio.charset.StandardCharsets

/** An output that can be borrowed to receive lines of text. */
trait AsLineOutput[T] {
	/** Opens `out`, hands `f` a function that writes one line to it, and lets `out` go when `f` returns or throws. */
	def outputByLines[R](out: T)(f: (String => Unit) => R): R
}

object AsLineOutput {

	implicit class OutputByLinesUpgrade[T](out: T)(implicit T: AsLineOutput[T]) {
		def outputByLines[R](f: (String => Unit) => R): R = T.outputByLines(out)(f)
	}

	/** Appends to the file. Lines may come from several threads at once, so each is written whole. */
	implicit val fileAsLineOutput: AsLineOutput[File] = new AsLineOutput[File] {
		def outputByLines[R](file: File)(f: (String => Unit) => R): R = {
			val writer = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8, true))
			try f { line =>
				writer.synchronized {
					writer.write(line)
					writer.newLine()
					writer.flush()
				}
			}
			finally writer.close()
		}
	}
}
