/*
 * Holds a single value in memory; read returns null until the first write.
 */
package com.galnenix.core.data

class InMemoryConditionCache<T> : ConditionCache<T> {
    private var value: T? = null

    override suspend fun read(): T? = value

    override suspend fun write(value: T) {
        this.value = value
    }
}
