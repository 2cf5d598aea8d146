package com.drasaro.util

import java.io.InputStream

import scala.sys.process.{BasicIO, ProcessBuilder, ProcessIO}
import scala.util.control.NonFatal

/** Easy-to-use ProcessIO adapter that only processes stdout.
	*/
class SimpleIOAdapter[T] private (processOutput: InputStream => T) {
	private var _output: Option[T] = None
	private var _exception: Option[Throwable] = None
	private val _error = new java.lang.StringBuilder

	/** Returns output if it's available.  Should only
	  * be called after the associated process has exited.
	  */
	def output: Option[T] = _output

	/** Returns error text if it's available.  Should only
	  * be called after the associated process has exited.
	  */
	def error: String = _error.toString

	/** Java Process library IO handler
	  */
	val io = new ProcessIO(
		BasicIO.input(false),
		stdout => processStdout(stdout),
		BasicIO.processFully(_error)
	)

	private def processStdout(stdout: InputStream): Unit = {
		try {
			_output = Some(processOutput(stdout))
		}
		catch {
			// Kept for `process`, which runs `processOutput` on another thread.
			case NonFatal(t) => _exception = Some(t)
		}
		finally {
			// Closes stdout even when `processOutput` throws.
			BasicIO.close(stdout)
		}
	}
}

object SimpleIOAdapter {

	sealed trait Result[+T]
	case class Success[T](output: T) extends Result[T]
	case class Failure(
		message: String,
		errorOutput: String,
		exception: Option[Throwable] = None
	) extends Result[Nothing]

	def apply[T](f: InputStream => T) = new SimpleIOAdapter[T](f)

	implicit class ProcessBuilderExtension(pb: ProcessBuilder) {

		/** Runs a process synchronously while handing its stdout to `f`,
		  * and returns the result if the exit code passes the given
		  * check and no exception occurred.
		  */
		def process[T](exitCodeCheck: Int => Boolean)(f: InputStream => T): Result[T] = {

			val adapter = SimpleIOAdapter(f)
			try {
				val process = pb.run(adapter.io)
				// Blocks until the process exits, so output and error are read only afterwards, as
				// their comments require.
				val code = process.exitValue()

				if (exitCodeCheck(code)) {
					// When the check passes but `f` threw on the stdout thread, that exception is
					// thrown here, so the catch below reports it.
					adapter._exception.foreach(throw _)
					adapter.output.map(Success(_)).getOrElse(Failure("ran successfully with no output", adapter.error))
				}
				else
					Failure(s"exited with code $code", adapter.error)
			}
			catch {
				// Error text gathered before the exception is kept.
				case NonFatal(t) => Failure(s"exception while running process: ${t.getMessage}", adapter.error, Some(t))
			}
		}
	}
}
