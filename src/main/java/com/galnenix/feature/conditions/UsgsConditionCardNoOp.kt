/*
 * A private singleton function object that does nothing when invoked.
 */
package com.galnenix.feature.conditions

private object UsgsConditionCardNoOp : () -> Unit {
    override fun invoke() = Unit
}
