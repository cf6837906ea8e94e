package com.jalritia.firststepimagecapture

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class FirstStepImageCaptureApplication : Application()
