package com.jalritia.firststepimagecapture

import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewModel
import com.jalritia.firststepimagecapture.stubs.BackCamera
import java.io.File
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

    @After
    fun close() = App.close()

    private fun click(button: Int) = App.buttons(compose)[button].performClick()

    @Test
    fun recordedFramesAreCountedClickedAndSavedTurned() {
        val activity = App.openCamera(compose)
        val viewModel = App.viewModel<CameraScreenViewModel>(activity)
        val frames = BackCamera.Frames(viewModel.imageAnalyzer)
        assertTrue("closed unused before recording", frames.send(Color.GREEN).closed)

        click(0)
        val red = frames.send(Color.RED)
        frames.send(Color.BLUE) // waits while the red frame is held
        compose.onNodeWithText("Images taken: 1").assertExists()
        assertTrue(App.player!!.isPlaying)
        App.idle(1000)
        assertTrue(red.closed)
        compose.onNodeWithText("Images taken: 2").assertExists()
        assertTrue(App.player!!.isPlaying)
        App.idle(1000)

        click(0) // pause
        assertTrue("closed unused while paused", frames.send(Color.GREEN).closed)
        assertFalse(App.player!!.isPlaying)
        click(1) // stop
        App.until(compose) { viewModel.getTakenImagesCount() == 0 }
        compose.onNodeWithText("Images taken: 2").assertExists()

        val saved = File(CameraScreenViewModel.ZIP_PATH).walk().filter { it.isFile }.sortedBy { it.name }.toList()
        assertEquals(listOf("0.png", "1.png"), saved.map { it.name })
        for ((file, color) in saved.zip(listOf(Color.RED, Color.BLUE))) {
            val image = BitmapFactory.decodeFile(file.path)
            assertEquals(BackCamera.HEIGHT to BackCamera.WIDTH, image.width to image.height)
            val pixel = image.getPixel(0, 0)
            for (shift in listOf(16, 8, 0)) {
                assertEquals(((color shr shift) and 0xFF).toFloat(), ((pixel shr shift) and 0xFF).toFloat(), 2f)
            }
        }
    }
}
