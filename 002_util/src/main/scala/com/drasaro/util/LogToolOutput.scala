package com.drasaro.util

import AsLineOutput.OutputByLinesUpgrade

import scala.sys.process.ProcessLogger

object LogToolOutput {

	/** Captures output and optional error lines as they happen by passing a
	  * [[scala.sys.process.ProcessLogger]] to `work`, which is provided as
	  * an argument to one of the `scala.sys.process.ProcessBuilder#!` methods.
	  * @param stdOut output stream
	  * @param stdErr error stream
	  * @param work work to do with a given process logger
	  * @tparam StdOut first argument type
	  * @tparam StdErr second argument type
	  * @tparam Result work result type
	  * @return work result
	  */
	def apply[StdOut: AsLineOutput, StdErr: AsLineOutput, Result](stdOut: StdOut, stdErr: StdErr)
	                                 (work: ProcessLogger => Result): Result = {

		// if the borrowed values are equal, only pass one process logger to the tool runner
		if (stdOut == stdErr) {
			// One function then receives both stdout and stderr lines, and outputByLines runs once
			// on the shared value rather than twice nested.
			LogToolOutput[StdOut, Result](stdOut)(work)

		} else {
			// work runs inside both callbacks, with stdErr's scope nested in stdOut's.
			stdOut.outputByLines{ writeOut =>
				stdErr.outputByLines { writeErr =>
					val logger = ProcessLogger(writeOut, writeErr)
					work(logger)
				}
			}
		}
	}

	/** Captures output lines as they happen by passing a
	  * [[scala.sys.process.ProcessLogger]] to `work`, which is provided as
	  * an argument to one of the `scala.sys.process.ProcessBuilder#!` methods.
	  * @param out output
	  * @param work work to do with a given process logger
	  * @tparam Output argument type
	  * @tparam Result work result type
	  * @return work result
	  */
	def apply[Output: AsLineOutput, Result](out: Output)
	                        (work: ProcessLogger => Result): Result = {

		out.outputByLines { writeOut =>
			// A one-function ProcessLogger also sends stderr lines to writeOut.
			val logger = ProcessLogger(writeOut)
			work(logger)
		}
	}

}
