/*
 * A suspendable single-value cache, where read may return null and write stores a value.
 */
package com.galnenix.core.data

interface ConditionCache<T> {
    suspend fun read(): T?

    suspend fun write(value: T)
}
