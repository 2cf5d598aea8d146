/*
 * Tests FilePath as a list of segments: built with /, parsed from a string, shown with either
 * separator or as a File, matched at either end, and sorted.
 */
package com.drasaro.util

import java.io.File

import org.junit.Assert._
import org.junit.Test

class FilePathTest {
	private val abc = FilePath("a", "b", "c")

	@Test def buildsAndRendersPaths(): Unit = {
		assertEquals(List("a", "b", "c"), abc.segments)
		assertEquals(abc, FilePath("a") / "b" / "c")
		assertEquals(FilePath("a", "b", "c", "d"), FilePath("a") / FilePath("b", "c", "d"))
		// Parsing treats both slash and backslash as separators and drops the empty segments left
		// by leading, doubled and trailing ones.
		assertEquals(abc, FilePath.fromPathString("/a//b\\c\\"))
		assertEquals("a/b/c", abc.toUnixPath)
		assertEquals("a\\b\\c", abc.toWindowsPath)
		assertEquals(new File("a/b/c"), abc.toFile)
		assertEquals(new File(new File(new File(new File("root"), "a"), "b"), "c"), abc.toFile(new File("root")))
	}

	@Test def anEmptyPathStringThrows(): Unit = {
		assertThrows(classOf[IllegalArgumentException], () => FilePath.fromPathString(""))
		// A string of separators alone leaves no segments, so it throws just like the empty
		// string.
		assertThrows(classOf[IllegalArgumentException], () => FilePath.fromPathString("/\\/"))
	}

	@Test def matchesWholeSegmentsAtEitherEnd(): Unit = {
		assertTrue(abc.startsWith(FilePath("a", "b")))
		assertFalse(abc.startsWith(FilePath("b")))
		assertTrue(abc.endsWith(FilePath("b", "c")))
		assertFalse(FilePath("a", "bc").endsWith(FilePath("c")))
	}

	@Test def ordersSegmentBySegmentShorterFirst(): Unit = {
		// Upper case sorts before lower case, and a path sorts before any longer path that it
		// prefixes.
		assertEquals(List(FilePath("B"), FilePath("a"), FilePath("a", "b"), FilePath("b")),
			List(FilePath("b"), FilePath("a", "b"), FilePath("a"), FilePath("B")).sorted)
	}
}
