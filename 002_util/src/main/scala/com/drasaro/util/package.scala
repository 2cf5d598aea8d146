package com.drasaro

package object util {

  // Alias providing a type like Any but for constructors with one parameter.
  type UnitK[x] = Unit

}
