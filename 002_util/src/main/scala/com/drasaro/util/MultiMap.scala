package com.drasaro.util

/** Module for the [[MultiMapPlatform.MultiMapOps MultiMapOps]] implicit class.
  *
  * For use: `import com.drasaro.util.MultiMap._`.
  */
object MultiMap extends MultiMapPlatform
