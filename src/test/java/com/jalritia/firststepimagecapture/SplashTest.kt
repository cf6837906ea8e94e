/*
 * Pins the splash's switch to the camera screen between 1.4 and 1.6 seconds and checks that the
 * splash leaves the back stack.
 */
package com.jalritia.firststepimagecapture

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = App.close()

    @Test
    fun theCameraScreenReplacesTheSplashAfterOneAndAHalfSeconds() {
        val activity = App.open()
        App.idle(1400)
        compose.onNodeWithText("Image Capture").assertDoesNotExist()
        assertTrue(App.showsLogo(activity))
        // Another 200 ms passes the 1.5 s mark.
        App.idle(200)
        compose.onNodeWithText("Image Capture").assertExists()

        // "splash" is gone from the back stack, so Back leaves the app.
        activity.onBackPressedDispatcher.onBackPressed()
        // Finishing shows that nothing was left beneath the camera screen.
        assertTrue(activity.isFinishing)
    }
}
