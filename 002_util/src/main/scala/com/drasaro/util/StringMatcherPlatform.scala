package com.drasaro.util

/** The place for the version-specific parts of [[StringMatcher]]; Scala 2.13 needs none. */
trait StringMatcherPlatform
