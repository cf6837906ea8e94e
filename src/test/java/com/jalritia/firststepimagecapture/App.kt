/*
 * Drives MainActivity under Robolectric. open prepares the shadows before the activity is built,
 * and the other functions advance the main looper, poll conditions, capture the window and find
 * view models. Tests call close in @After because CameraX's provider outlives each test.
 */
package com.jalritia.firststepimagecapture

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.jalritia.firststepimagecapture.stubs.BackCamera
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Opens the app as a user does, with the host's part done first: the click sound, the back
 * camera and, unless told otherwise, the two permissions granted in the system dialog.
 */
object App {
    /** The click sound, once the app has made it. */
    var player: MediaPlayer? = null

    fun open(granted: Boolean = true): MainActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Without this grant the permissions stay denied, which is how PermissionsTest reaches the
        // error screen.
        if (granted) shadowOf(app).grantPermissions(*MainActivity.PERMISSIONS.toTypedArray())
        // Gives the click resource a 100 ms duration and no preparation delay, so the shadow
        // player can play it.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.click}"),
            ShadowMediaPlayer.MediaInfo(100, 0)
        )
        ShadowMediaPlayer.setCreateListener { mediaPlayer, _ -> player = mediaPlayer }
        // Must come before the activity is built, because CameraX sees only cameras registered
        // before it starts.
        BackCamera.install(app)
        // setup() creates, starts, resumes and shows the activity, so the UI is composed when it
        // returns.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Opens the app and waits out the splash: the camera screen shows. */
    fun openCamera(compose: ComposeTestRule): MainActivity = open().also {
        // 1600 ms is past the 1.5 s splash; SplashTest pins the switch between 1400 and 1600.
        idle(1600)
        compose.onNodeWithText("Image Capture").assertExists()
    }

    /** Lets the app run until the condition holds, as work on other threads ends. */
    fun until(compose: ComposeTestRule, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Each pass advances fake time by 10 ms and then lets Compose settle.
            idle(10)
            compose.waitForIdle()
        }
    }

    /** Stops CameraX, which lives as long as the process, so the next app finds the camera anew. */
    fun close() {
        val done = ProcessCameraProvider.shutdown()
        // Keeps the main looper running in 10 ms steps until the shutdown future completes.
        while (!done.isDone) idle(10)
    }

    /** Lets the main looper run for the given time, as it would on a device. */
    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun screenshot(activity: MainActivity): Bitmap {
        val view = activity.window.decorView
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /** Whether the splash's logo, a dark orange disc 64 dp across, is on screen. */
    fun showsLogo(activity: MainActivity): Boolean {
        val screen = screenshot(activity)
        val pixels = IntArray(screen.width * screen.height)
        screen.getPixels(pixels, 0, screen.width, 0, 0, screen.width, screen.height)
        // Counts exact matches of the logo colour. A disc 64 px across covers about 3217 pixels,
        // so a threshold of 2000 leaves room for blended edges.
        return pixels.count { it == Color.rgb(0xFF, 0x6F, 0x00) } > 2000
    }

    fun buttons(compose: ComposeTestRule) = compose.onAllNodes(hasClickAction())

    /** The view model that hiltViewModel() made for a destination, from the navigation's stores. */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : ViewModel> viewModel(activity: MainActivity): T {
        // Finds NavControllerViewModel by class name and reads its private viewModelStores map
        // through reflection.
        val stores = activity.viewModelStore.keys().map { activity.viewModelStore[it]!! }
            .single { it.javaClass.simpleName == "NavControllerViewModel" }
            .let { nav -> nav.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(nav) }
        // single() needs exactly one T across all destinations' stores; it throws if there are
        // none or two.
        return (stores as Map<String, ViewModelStore>).values
            .flatMap { store -> store.keys().map { store[it] } }.filterIsInstance<T>().single()
    }
}
