/*
 * Tests URL helpers: joining segments with one slash at each seam, adding a subdomain while
 * dropping port and path, and taking the last segment. Also tests finding the path of absolute,
 * scheme-relative, host-only and plain URLs.
 */
package com.drasaro.util

import com.drasaro.util.UrlUtils._
import org.junit.Assert._
import org.junit.Test

class UrlUtilsTest {
	@Test def joinsUrlSegments(): Unit = {
		assertEquals("/abc/bar/boo/done/", joinUrl("/abc/", "/bar", "boo/", "done/"))
		assertEquals("/x", joinUrl("/", "x"))
		assertEquals("a/", joinUrl("a", "/"))
		// A single segment comes back as it is, doubled slash included.
		assertEquals("a//", joinUrl("a//"))
	}

	@Test def addsSubdomainsAndTakesTheLastSegment(): Unit = {
		assertEquals("https://api.example.com", getUrlWithSubdomain("https://example.com:8080/path", "api"))
		assertEquals("page.html", lastHrefSegment("http://example.com/a/page.html"))
		assertEquals("page", lastHrefSegment("page"))
	}

	@Test def findsThePathOfEachKindOfUrl(): Unit = {
		assertEquals("/path?q", getUrlPath("/path?q"))
		assertEquals("/a/b#c", getUrlPath("https://example.com/a/b#c"))
		assertEquals("/a", getUrlPath("HTTP:/example.com/a"))
		assertEquals("/a", getUrlPath("//example.com/a"))
		assertEquals("/a?b", getUrlPath("example.com:8080/a?b"))
		assertEquals("/a", getUrlPath("LocalHost/a"))
		// A bare host named in the list has an empty path.
		assertEquals("", getUrlPath("myhost", List("myhost")))
		assertEquals("plain/path", getUrlPath("plain/path"))
	}
}
