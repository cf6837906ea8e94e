/*
 * Covers both answers to the permission request: a denial shows an error whose button asks again,
 * and a grant goes on to the splash.
 */
package com.jalritia.firststepimagecapture

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = App.close()

    @Test
    fun deniedShowsTheErrorWhoseButtonAsksAgain() {
        val activity = App.open(granted = false)
        compose.onNodeWithText("Please, accept permissions").assertExists()
        val shadow = shadowOf(activity)
        // The activity asked for PERMISSIONS, in order, as soon as it opened.
        assertEquals(MainActivity.PERMISSIONS, shadow.lastRequestedPermission.requestedPermissions.toList())
        // Clears the record of that request so the next check proves the button asks again;
        // reflection is needed because the field is private.
        ReflectionHelpers.setField(shadow, "lastRequestedPermission", null)
        compose.waitForIdle()
        // Recomposition alone must not ask again.
        assertNull(shadow.lastRequestedPermission)

        compose.onNodeWithText("RequestPermissions").performClick()
        assertEquals(MainActivity.PERMISSIONS, shadow.lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun grantedShowsTheSplashLogo() {
        val activity = App.open()
        compose.onNodeWithText("Please, accept permissions").assertDoesNotExist()
        // With permissions granted, the logo is drawn straight after open.
        assertTrue(App.showsLogo(activity))
    }
}
