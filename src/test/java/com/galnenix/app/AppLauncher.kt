package com.galnenix

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.galnenix.stubs.PublicDataStandIn
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The app's start command on this machine (`mvn -B test -Dtest=AppLauncher`), not a test: Robolectric
 * hosts MainActivity, the public-data stand-in answers on 127.0.0.1, and each bottom tab is opened
 * in turn, its on-screen texts printed and a screenshot saved under target/app-launcher/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        val server = PublicDataStandIn.start()
        System.setProperty("galnenix.publicData.origin", server.origin)
        println("Public-data stand-in on ${server.origin}")
        // The host has no androidx.startup provider, so WorkManager is set up here as a device
        // would at process start.
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
        val outputDirectory = File("target/app-launcher").apply { mkdirs() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            settle(GalneNixStartupState.splashDurationMillis + 100)
            val tabs = composeRule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
            val tabCount = tabs.fetchSemanticsNodes().size
            for (index in 0 until tabCount) {
                tabs[index].performClick()
                settle(0)
                val label = GalneNixDestination.primary[index].label
                println("=== $label")
                screenTexts().forEach { println("  $it") }
                val screenshot = File(outputDirectory, "${GalneNixDestination.primary[index].route}.png")
                scenario.onActivity { activity ->
                    screenshot.outputStream().use { output ->
                        activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, output)
                    }
                }
                println("  screenshot: ${screenshot.path}")
            }
        }
        server.stop()
        System.clearProperty("galnenix.publicData.origin")
    }

    private fun screenTexts(): List<String> =
        composeRule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    // Moves both clocks (Compose's and the main looper's) on, then lets fetches on the stand-in
    // land until the texts on screen stay the same for two seconds, for at most fifteen seconds.
    private fun settle(advanceMillis: Long) {
        composeRule.mainClock.advanceTimeBy(advanceMillis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advanceMillis))
        var previous = emptyList<String>()
        var unchangedReads = 0
        val deadline = System.currentTimeMillis() + 15_000
        while (unchangedReads < 8 && System.currentTimeMillis() < deadline) {
            Thread.sleep(250)
            composeRule.mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            composeRule.waitForIdle()
            val current = screenTexts()
            unchangedReads = if (current == previous) unchangedReads + 1 else 0
            previous = current
        }
    }
}
