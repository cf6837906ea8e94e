/*
 * After 2 s of looper time the splash has given way to the camera screen, so both the tree and the
 * window show the camera screen.
 */
package com.jalritia.firststepimagecapture

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in its host, Robolectric, as a user opens it (`mvn test -Dtest=Start`): prints
 * the texts on screen and saves the window to target/start.png. Kept out of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val activity = App.open()
        App.idle(2000)
        compose.waitForIdle()
        // maxDepth Int.MAX_VALUE prints every level of the tree.
        println(compose.onRoot().printToString(maxDepth = Int.MAX_VALUE))
        // The path is relative to the working directory, and outputStream throws if target does
        // not exist.
        File("target/start.png").outputStream().use {
            App.screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Saved the window to target/start.png")
        // Closed here because this class has no @After.
        App.close()
    }
}
