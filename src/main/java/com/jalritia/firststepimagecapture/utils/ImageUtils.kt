/*
 * Bitmap helpers for camera frames; each returns a new bitmap and leaves its input unchanged.
 */
package com.jalritia.firststepimagecapture.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.media.Image

/**
 * Converts a YUV_420_888 camera frame to an ARGB bitmap (full-range BT.601, as JPEG uses).
 */
fun Image.toBitmap(): Bitmap {
    val (yPlane, uPlane, vPlane) = planes
    val pixels = IntArray(width * height)
    for (row in 0 until height) {
        for (col in 0 until width) {
            // Absolute gets leave the buffer positions as they were, and the strides allow padded
            // rows and interleaved chroma.
            val y = yPlane.buffer.get(row * yPlane.rowStride + col * yPlane.pixelStride).toInt() and 0xFF
            // Chroma is half resolution both ways, so pixel (5, 3) reads chroma (2, 1);
            // subtracting 128 centres U and V on zero.
            val u = (uPlane.buffer.get((row / 2) * uPlane.rowStride + (col / 2) * uPlane.pixelStride).toInt() and 0xFF) - 128
            val v = (vPlane.buffer.get((row / 2) * vPlane.rowStride + (col / 2) * vPlane.pixelStride).toInt() and 0xFF) - 128
            // Each sum is clamped because it can overshoot: y 255 with v 127 gives red 433 before
            // clamping.
            pixels[row * width + col] = Color.rgb(
                (y + 1.402f * v).toInt().coerceIn(0, 255),
                (y - 0.344136f * u - 0.714136f * v).toInt().coerceIn(0, 255),
                (y + 1.772f * u).toInt().coerceIn(0, 255)
            )
        }
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}

/**
 * Returns a copy turned clockwise by the given degrees.
 */
fun Bitmap.rotate(degrees: Float): Bitmap =
    Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(degrees) }, true)
