/*
 * Models a path as a chain of nodes, each holding a segment name and an optional parent, so
 * appending a child adds one node. The companion builds paths from name arguments or a
 * separator-split string, and a private iterator follows parent links to yield names from the last
 * segment to the first. Segment lists in root-first order drive prefix checks, file conversion,
 * rendering and ordering.
 */
package com.drasaro.util

import com.drasaro.util.syntax.iterable._

import java.io.File

object FilePath{

	def apply(first: String, more: String*): FilePath = more.foldLeft(FilePath(first, None)){_ / _}

	/**
	 * Splits on either slash and drops empty pieces, so "/a//b\\c" yields a, b, c; a string of
	 * only separators throws.
	 */
	def fromPathString(fullPath: String): FilePath = fullPath.split("[\\\\/]").view.filterNot(_.isEmpty).toList match {
		case Nil => throw new IllegalArgumentException("empty path")
		case head :: tail => FilePath(head, tail: _*)
	}

	// Walks from a path up through its parents, yielding each segment name from last to first
	private[FilePath] class SegmentReverseIterator(private var current: Option[FilePath]) extends Iterator[String]{

		def hasNext: Boolean = current.isDefined

		def next(): String = current match {
			case None => throw new NoSuchElementException("end of iterator")
			case Some(path) =>
				val name = path.name
				current = path.parent
				name
		}
	}
}

case class FilePath(name: String, parent: Option[FilePath]) extends Ordered[FilePath]{

	def reverseSegmentsIterator: Iterator[String] = new FilePath.SegmentReverseIterator(Some(this))
	def segments: List[String] = {
		@annotation.tailrec
		def rec(tail: List[String], reverseItr: Iterator[String]): List[String] =
			if(reverseItr.hasNext)
				rec(reverseItr.next() :: tail, reverseItr)
			else
				tail

		rec(Nil, reverseSegmentsIterator)
	}

	def /(childName: String) = FilePath(childName, Some(this))
	/**
	 * Copies the child's names one at a time onto this path; none of the child's nodes are reused.
	 */
	def /(childPath: FilePath): FilePath = childPath.segments.foldLeft(this){_ / _}

	def startsWith(that: FilePath) = this.segments.startsWith(that.segments)
	/**
	 * Matches from the last segment backwards, so a/b/c ends with b/c.
	 */
	def endsWith(that: FilePath) = this.reverseSegmentsIterator.startsWith(that.reverseSegmentsIterator)

	override def toString: String = segments.mkString("FilePath(", ", ", ")")

	def toFile: File = new File(segments.mkString("/"))
	def toFile(parent: File): File = segments.foldLeft(parent){new File(_, _)}

	def toUnixPath: String = segments.mkString("/")
	def toWindowsPath: String = segments.mkString("\\")

	/**
	 * For a/b against a/b/c the shared names compare equal, then (None, Some) returns -1.
	 */
	def compare(that: FilePath): Int = {

		// segment-by-segment comparison; a shorter path sorts before a longer one sharing its prefix
		@annotation.tailrec
		def rcomp(thisS: List[String], thatS: List[String]): Int = (thisS.headOption, thatS.headOption) match {
			case (Some(left), Some(right)) =>
				val cmp = left.compareTo(right)
				if(cmp != 0) cmp else rcomp(thisS.tail, thatS.tail)
			case (Some(_), None) => 1
			case (None, Some(_)) => -1
			case (None, None) => 0
		}

		rcomp(this.segments, that.segments)
	}
}
