// Stand-in for the device's back camera, which these machines lack: it registers a back camera with
// Robolectric's CameraManager so that CameraX binds the camera screen's preview and analysis, and
// it makes YUV_420_888 frames of given colours and hands them to an analyzer as CameraX would.
package com.jalritia.firststepimagecapture.stubs

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.util.Size
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import java.nio.ByteBuffer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

object BackCamera {
    /** Frames are this small: the size only sets how much work a conversion takes. */
    const val WIDTH = 8
    const val HEIGHT = 6

    /** Registers the back camera; CameraX sees it only when it starts after this. */
    fun install(context: Context) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED
            )
            set(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(ImageFormat.PRIVATE, Size(320, 240))
                    .addOutputSize(ImageFormat.YUV_420_888, Size(320, 240))
                    .build()
            )
        }
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /**
     * Hands frames to [analyzer] one at a time: a frame sent while the one before is still open
     * waits, and a newer one replaces it, as with ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST.
     */
    class Frames(private val analyzer: ImageAnalysis.Analyzer) {
        private var open: Frame? = null
        private var waiting: Frame? = null

        /** Sends a frame of the given ARGB colour; returns it to tell when it is closed. */
        fun send(color: Int): Frame {
            val frame = Frame(YuvImage(color)) { closed ->
                if (open === closed) {
                    open = null
                    waiting?.let { waiting = null; deliver(it) }
                }
            }
            if (open == null) deliver(frame) else waiting = frame
            return frame
        }

        private fun deliver(frame: Frame) {
            open = frame
            // analyze runs on the calling thread inside send, whereas ImageAnalysis calls it on
            // the executor given to setAnalyzer.
            analyzer.analyze(frame)
        }
    }

    class Frame(private val image: Image, private val onClose: (Frame) -> Unit) : ImageProxy {
        var closed = false
            private set
        private var crop = Rect(0, 0, WIDTH, HEIGHT)

        /**
         * Closing only flags the frame and releases the waiting one; the wrapped Image stays open,
         * whereas CameraX's proxies close their Image.
         */
        override fun close() {
            if (!closed) {
                closed = true
                onClose(this)
            }
        }

        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) {
            crop = rect ?: Rect(0, 0, WIDTH, HEIGHT)
        }

        override fun getFormat() = image.format
        override fun getHeight() = image.height
        override fun getWidth() = image.width
        override fun getImage() = image
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = image.planes.map { plane ->
            object : ImageProxy.PlaneProxy {
                override fun getRowStride() = plane.rowStride
                override fun getPixelStride() = plane.pixelStride
                override fun getBuffer() = plane.buffer
            }
        }.toTypedArray()

        override fun getImageInfo() = object : ImageInfo {
            override fun getTagBundle() = TagBundle.emptyBundle()
            override fun getTimestamp() = image.timestamp
            // Always 0 here, whereas CameraX reports the rotation that turns the frame upright.
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {
                exifBuilder.setOrientationDegrees(0)
            }
        }
    }

    /** A frame of one colour in YUV_420_888, with full-range BT.601 values and planar chroma. */
    private class YuvImage(color: Int) : Image() {
        private val timestamp = System.nanoTime()
        private val planes: Array<Plane>

        init {
            mIsImageValid = true
            val r = (color shr 16) and 0xFF
            val g = (color shr 8) and 0xFF
            val b = color and 0xFF
            val y = 0.299 * r + 0.587 * g + 0.114 * b
            val u = 128 + (b - y) / 1.772
            val v = 128 + (r - y) / 1.402
            planes = arrayOf(plane(y, WIDTH, HEIGHT), plane(u, WIDTH / 2, HEIGHT / 2), plane(v, WIDTH / 2, HEIGHT / 2))
        }

        private fun plane(value: Double, width: Int, height: Int): Plane {
            val buffer = ByteBuffer.allocateDirect(width * height)
            repeat(width * height) { buffer.put(Math.round(value).toInt().coerceIn(0, 255).toByte()) }
            buffer.rewind()
            return object : Plane() {
                override fun getRowStride() = width
                override fun getPixelStride() = 1
                override fun getBuffer() = buffer
            }
        }

        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = WIDTH
        override fun getHeight() = HEIGHT
        override fun getTimestamp() = timestamp
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = planes
        override fun close() {
            mIsImageValid = false
        }
    }
}
