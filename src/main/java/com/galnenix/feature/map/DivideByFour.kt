/*
 * Divides by four, truncating toward zero: 10 gives 2, -6 gives -1.
 */
package com.galnenix.feature.map

internal val divideByFour: (Int) -> Int = { it / 4 }
