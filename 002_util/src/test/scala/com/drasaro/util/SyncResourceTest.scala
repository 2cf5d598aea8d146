/*
 * Checks that use gives Right with the body's result, or Left with the exception the body throws.
 */
package com.drasaro.util

import org.junit.Assert._
import org.junit.Test

class SyncResourceTest {
	@Test def useGivesRightOrLeft(): Unit = {
		implicit val resource: SyncResource[String] = SyncResource.pure("abc")
		assertEquals(Right(3), SyncResource[String].use(_.length))
		val boom = new IllegalStateException("boom")
		assertEquals(Left(boom), resource.use(_ => throw boom))
	}
}
