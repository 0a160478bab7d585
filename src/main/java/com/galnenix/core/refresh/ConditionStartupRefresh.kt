/*
 * Holds one unique work name string for a startup condition refresh.
 */
package com.galnenix.core.refresh

data class ConditionStartupRefresh(val uniqueWorkName: String)
