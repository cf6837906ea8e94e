/*
 * Records coloured frames and checks the count, the click sound, the pause and the saved PNGs,
 * then makes saving fail. close restores the default time zone and deletes ZIP_PATH before
 * stopping CameraX.
 */
package com.jalritia.firststepimagecapture

import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewModel
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewState
import com.jalritia.firststepimagecapture.stubs.BackCamera
import java.io.File
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val zone = TimeZone.getDefault()

    @After
    fun close() {
        TimeZone.setDefault(zone)
        File(CameraScreenViewModel.ZIP_PATH).deleteRecursively()
        App.close()
    }

    private fun click(button: Int) = App.buttons(compose)[button].performClick()

    @Test
    fun recordedFramesAreCountedClickedAndSavedTurned() {
        // Half past two in the afternoon here, an hour that a 12-hour clock shares with the night
        val minutes = 14 * 60 + 30 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60
        // minutes is how far local time must lie ahead of UTC for the clock to read 14:30. At
        // 09:10 UTC it is 870 - 550 = 320, an offset of +05:20.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)))
        val activity = App.openCamera(compose)
        val viewModel = App.viewModel<CameraScreenViewModel>(activity)
        val frames = BackCamera.Frames(viewModel.imageAnalyzer)
        // Before recording, the analyzer closes a frame while send is still running.
        assertTrue("closed unused before recording", frames.send(Color.GREEN).closed)

        click(0)
        val red = frames.send(Color.RED)
        frames.send(Color.BLUE) // waits while the red frame is held
        compose.onNodeWithText("Images taken: 1").assertExists()
        assertTrue(App.player!!.isPlaying)
        // After a second the red frame has been closed, which hands blue to the analyzer.
        App.idle(1000)
        assertTrue(red.closed)
        compose.onNodeWithText("Images taken: 2").assertExists()
        assertTrue(App.player!!.isPlaying)
        App.idle(1000)

        click(0) // pause
        // While paused, frames are closed at once and not counted.
        assertTrue("closed unused while paused", frames.send(Color.GREEN).closed)
        assertFalse(App.player!!.isPlaying)
        click(1) // stop
        // The view model's count drops to 0 once saving is done.
        App.until(compose) { viewModel.getTakenImagesCount() == 0 }
        compose.onNodeWithText("Images taken: 2").assertExists()

        // walk includes the dated folder, and sorting by name puts 0.png first.
        val saved = File(CameraScreenViewModel.ZIP_PATH).walk().filter { it.isFile }.sortedBy { it.name }.toList()
        assertEquals(listOf("0.png", "1.png"), saved.map { it.name })
        // Characters 7 and 8 of the folder name hold the hour; at 14:30 a 12-hour clock would give
        // 02.
        assertEquals("folder named by the 24-hour clock", "14", saved[0].parentFile!!.name.substring(7, 9))
        for ((file, color) in saved.zip(listOf(Color.RED, Color.BLUE))) {
            val image = BitmapFactory.decodeFile(file.path)
            // The 8 by 6 frames are saved 6 wide and 8 high, a quarter turn.
            assertEquals(BackCamera.HEIGHT to BackCamera.WIDTH, image.width to image.height)
            val pixel = image.getPixel(0, 0)
            for (shift in listOf(16, 8, 0)) {
                // A tolerance of 2 covers rounding in the YUV round trip: red becomes y 76, u 85,
                // v 255 and comes back as 254, 0, 0.
                assertEquals(((color shr shift) and 0xFF).toFloat(), ((pixel shr shift) and 0xFF).toFloat(), 2f)
            }
        }
    }

    @Test
    fun imagesThatCannotBeSavedStayWithThePausedControls() {
        val activity = App.openCamera(compose)
        val viewModel = App.viewModel<CameraScreenViewModel>(activity)
        // No storage to write to: a file stands where the Documents folder goes
        File(CameraScreenViewModel.ZIP_PATH).apply { deleteRecursively(); parentFile!!.mkdirs(); writeText("") }
        click(0)
        BackCamera.Frames(viewModel.imageAnalyzer).send(Color.RED)
        App.idle(1000)
        click(1) // stop
        // Saving ends whether it succeeds or fails; the state it ends in tells which.
        App.until(compose) { viewModel.cameraScreenViewState.value != CameraScreenViewState.Saving }
        // A failed write returns to Paused rather than Done and keeps the image.
        assertEquals(CameraScreenViewState.Paused, viewModel.cameraScreenViewState.value)
        assertEquals(1, viewModel.getTakenImagesCount())
        compose.onNodeWithText("Images taken: 1").assertExists()
    }
}
