package com.drasaro.log

import org.slf4j.{Logger, LoggerFactory}

/** Gives what extends it a `logger` named after the extending class. */
trait Loggable {
	protected lazy val logger: Logger = LoggerFactory.getLogger(getClass)
}
