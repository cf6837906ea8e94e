/*
 * Checks SingleLiveEvent's once-only delivery and the direction in which rotate turns.
 */
package com.jalritia.firststepimagecapture

import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.jalritia.firststepimagecapture.base.SingleLiveEvent
import com.jalritia.firststepimagecapture.utils.rotate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun aSingleLiveEventHandsEachValueOnOnce() {
        val owner = object : LifecycleOwner {
            // RESUMED makes each observer active as soon as it subscribes, so values are
            // dispatched straight away.
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val event = SingleLiveEvent<Boolean>()
        val first = mutableListOf<Boolean>()
        val later = mutableListOf<Boolean>()
        event.observe(owner) { first += it }
        event.value = true
        // Subscribes after true was handed on, when pending has already been cleared.
        event.observe(owner) { later += it }
        assertEquals(listOf(true), first)
        assertEquals(emptyList<Boolean>(), later)
        event.value = false
        // false reaches just one of the two observers, because they share one pending flag.
        assertEquals(listOf(true, false), first + later)
    }

    @Test
    fun rotateTurnsClockwise() {
        // A 2 by 1 bitmap: red on the left, blue on the right.
        val bitmap = Bitmap.createBitmap(intArrayOf(Color.RED, Color.BLUE), 2, 1, Bitmap.Config.ARGB_8888)
        val turned = bitmap.rotate(90f)
        assertEquals(1 to 2, turned.width to turned.height)
        // Turned clockwise, the left pixel goes to the top: red at (0, 0) and blue below it.
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(turned.getPixel(0, 0), turned.getPixel(0, 1)))
    }
}
