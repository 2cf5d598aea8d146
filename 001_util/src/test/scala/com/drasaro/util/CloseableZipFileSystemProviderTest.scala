/*
 * Checks that closing the provider closes every zip file system it opened. The create flag makes
 * both archives fresh in a temporary directory.
 */
package com.drasaro.util

import java.net.URI
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

import scala.jdk.CollectionConverters._

class CloseableZipFileSystemProviderTest {
	@Test def closesEveryZipFileSystemItCreated(): Unit = {
		val dir = Files.createTempDirectory("zfs")
		val provider = new CloseableZipFileSystemProvider
		val systems = Seq("a.zip", "b.zip").map(name => provider.newFileSystem(URI.create("jar:" + dir.resolve(name).toUri), Map("create" -> "true").asJava))
		assertTrue(systems.forall(_.isOpen))
		provider.close()
		assertFalse(systems.exists(_.isOpen))
	}
}
