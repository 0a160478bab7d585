/*
 * Asks the dependencies' refresh scheduler to make sure a refresh is scheduled.
 */
package com.galnenix

internal fun ensureRefreshScheduled(dependencies: GalneNixDependencies) {
    dependencies.refreshScheduler.ensureScheduled()
}
