/*
 * Divides by five, truncating toward zero: 14 gives 2, -7 gives -1.
 */
package com.galnenix.feature.map

internal val divideByFive: (Int) -> Int = { it / 5 }
