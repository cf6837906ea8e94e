/*
 * Captures camera frames as bitmaps while analysis is running, keeping at most about one per
 * second, and writes them as PNG files into a folder named for the current minute under the public
 * Documents directory. The analyzer adds each frame to a synchronized list and posts the new
 * count. Stopping pauses capture, saves every bitmap rotated 90 degrees on the IO dispatcher, and
 * then sets the view state to Done or Paused. Capture starts paused, so nothing is kept until
 * startAnalysis is called.
 */
package com.jalritia.firststepimagecapture.screens.camera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Environment
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalritia.firststepimagecapture.utils.rotate
import com.jalritia.firststepimagecapture.utils.toBitmap
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class CameraScreenViewModel @Inject constructor(
    private val mediaPlayer: MediaPlayer
) : ViewModel() {

    /**
     * Starts at Preview and is written only through setViewState, which assigns directly and so
     * must run on the main thread.
     */
    private val _cameraScreenViewState = MutableLiveData<CameraScreenViewState>(CameraScreenViewState.Preview)
    val cameraScreenViewState: LiveData<CameraScreenViewState> = _cameraScreenViewState

    /**
     * Posted from the analyzer thread with postValue, but clearImages assigns it directly.
     */
    private val _imagesTakenSize = MutableLiveData(0)
    val imagesTakenSize: MutableLiveData<Int> = _imagesTakenSize

    /**
     * The analyzer thread adds to this list while saving iterates over it on IO, so iteration must
     * hold the list's own lock, as stopAnalysisAndCollectImages does.
     */
    internal val savedImages: MutableList<Bitmap> = Collections.synchronizedList(mutableListOf())

    /**
     * Volatile so that a flag written on the UI thread is seen by the analyzer thread; it starts
     * true, so frames are dropped until startAnalysis.
     */
    @Volatile
    private var analysisPaused = true

    companion object {
        private const val TAG = "CameraScreenViewModel"
        /**
         * Base directory for the per-minute folders made by storeImage.
         */
        val ZIP_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS
        ).toString()
    }

    @SuppressLint("UnsafeOptInUsageError")
    val imageAnalyzer = ImageAnalysis.Analyzer { imageProxy ->
        if (!analysisPaused) {
            val start = System.currentTimeMillis()
            Log.i(TAG, "Taking photo. Time: $start")
            // May be null; nothing is stored then, but the close is still delayed.
            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                savedImages.add(mediaImage.toBitmap())
                _imagesTakenSize.postValue(savedImages.size)
                playSound()
                Log.d(TAG, "Images list size: ${savedImages.size}")
            }
            // Hold the frame so that at most one image is taken per second
            viewModelScope.launch {
                delay(1000 - (System.currentTimeMillis() - start))
                imageProxy.close()
            }
        } else {
            // Paused frames are closed at once so the camera keeps delivering.
            imageProxy.close()
        }
    }

    fun getTakenImagesCount(): Int {
        return savedImages.size
    }


    fun pauseAnalysis() {
        analysisPaused = true
    }

    fun startAnalysis() {
        analysisPaused = false
    }

    fun stopAnalysisAndCollectImages() {
        // Paused first; a frame being added while saving runs waits on the list's lock.
        analysisPaused = true
        viewModelScope.launch {
            var allStored = true
            withContext(Dispatchers.IO) {
                synchronized(savedImages) {
                    savedImages.forEachIndexed { index, bitmap ->
                        allStored = storeImage(bitmap.rotate(90f), "$index") && allStored
                    }
                }
            }
            // Back on the main dispatcher here, which the value assignment in setViewState needs.
            // Images that could not all be stored stay, paused, for another stop.
            setViewState(if (allStored) CameraScreenViewState.Done else CameraScreenViewState.Paused)
        }
    }

    fun setViewState(viewState: CameraScreenViewState) {
        _cameraScreenViewState.value = viewState
    }

    fun clearImages() {
        savedImages.clear()
        _imagesTakenSize.value = 0
    }

    fun playSound() {
        mediaPlayer.start()
    }

    private fun deleteDir(name: String) {
        // name is appended with no separator, so it must begin with one; only files directly
        // inside are deleted, not the directory itself.
        val file = File(Environment.getExternalStorageDirectory().toString() + name)
        if (file.isDirectory) {
            file.list()?.forEach {
                File(file, it).delete()
            }
        }
    }

    @Suppress("DEPRECATION")
    internal fun storeImage(imageData: Bitmap, filename: String): Boolean {
        val date = Date()
        // One folder per minute, so saves in the same minute share a folder and equal indices
        // overwrite.
        val currentDate = SimpleDateFormat("yyMMdd_HHmm").format(date)
        val root = File("$ZIP_PATH/$currentDate")
        if (!root.exists()) {
            root.mkdirs()
        }
        return try {
            val pictureFile = "$root" + File.separator + filename + ".png"
            val fos = FileOutputStream(pictureFile)
            val bos = BufferedOutputStream(fos)
            // use closes the buffered stream and the file stream under it; quality 100 has no
            // effect on PNG, which is lossless.
            bos.use {
                imageData.compress(Bitmap.CompressFormat.PNG, 100, bos)
                bos.flush()
            }
            true
        } catch (e: FileNotFoundException) {
            Log.w("TAG", "Error saving image file: " + e.message)
            false
        } catch (e: IOException) {
            Log.w("TAG", "Error saving image file: " + e.message)
            false
        }
    }

    private fun zipFolder(inputFolderPath: String, outZipPath: String) {
        try {
            val fos = FileOutputStream(outZipPath)
            val zos = ZipOutputStream(fos)
            zos.use {
                val folder = File(inputFolderPath)
                val fList = folder.listFiles()
                val buffer = 1024
                Log.d("", "Zip directory: " + folder.name)
                fList?.let {
                    for (file in it) {
                        Log.d("", "Adding file: " + file.name)
                        val inStream = FileInputStream(file)
                        inStream.use {
                            val data = ByteArray(buffer)
                            // Entries are flat, named only by the file name.
                            val entry = ZipEntry(file.name)
                            zos.putNextEntry(entry)
                            do {
                                // read returns -1 at end of file, which ends the loop.
                                val count = inStream.read(data)
                                if (count > 0) {
                                    zos.write(data, 0, count)
                                }
                            } while (count > 0)
                            zos.closeEntry()
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Failures are only logged, and a partly written zip may remain.
            e.message?.let {
                Log.e("", it)
            }
        }
    }
}
