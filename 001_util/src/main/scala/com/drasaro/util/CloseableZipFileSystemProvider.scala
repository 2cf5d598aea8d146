package com.drasaro.util

import java.io.Closeable
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.{util => ju}

import com.drasaro.log.Loggable

import scala.collection.JavaConverters._
import scala.util.control.NonFatal
import java.nio.file.FileSystem
import java.nio.file.spi.FileSystemProvider

object CloseableZipFileSystemProvider {
	/**
	 * Lazy, so the provider lookup and its exception happen on first use, not when this object
	 * loads. The `jar` scheme is the runtime's ZIP file system provider.
	 */
	lazy private val concreteZfsProvider = {
		FileSystemProvider.installedProviders.asScala
			.find(_.getScheme == "jar")
			.getOrElse(throw new Exception("No FileSystemProvider for JAR/ZIP available in current Java runtime"))
	}
}

/** Manages the lifecycle of ZipFileSystems created via the `jar` FileSystemProvider
  * provided by the Java runtime. When this provider is closed, any ZipFileSystems created by
  * this provider that have not been manually closed will be closed. Failure to close a ZipFileSystem
  * can lead to a deadlock during JVM shutdown.
  */
class CloseableZipFileSystemProvider extends ZfsProviderLike with Loggable with Closeable {
	import CloseableZipFileSystemProvider._

	private val generatedZfs = new ConcurrentHashMap[URI, FileSystem]

	override def newFileSystem(uri: URI, env: ju.Map[String, _]): FileSystem = {
		val zfs = concreteZfsProvider.newFileSystem(uri, env)
		// Only file systems created here are tracked. A later call with the same URI replaces the
		// earlier map entry.
		generatedZfs.put(uri, zfs)
		zfs
	}

	override def getFileSystem(uri: URI): FileSystem = {
		// Not tracked, so `close()` never closes a file system obtained only through this method.
		concreteZfsProvider.getFileSystem(uri)
	}

	override def close(): Unit = {
		generatedZfs.asScala.foreach {
			case (uri, zfs) =>
				// Each close is caught on its own, so one failing file system does not stop the
				// rest from being closed.
				try {
					zfs.close()
				}
				catch {
					case NonFatal(e) => logger.warn(s"An error occurred when closing ZipFileSystem for $uri", e)
				}
		}

		// Cleared after closing, so a second `close()` does not close the same file systems again.
		generatedZfs.clear()
	}
}

trait ZfsProviderLike {
	def newFileSystem(uri: URI, env: ju.Map[String, _]): FileSystem
	def getFileSystem(uri: URI): FileSystem
}
