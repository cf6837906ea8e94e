/*
 * About 1.5 seconds after creation, posts true once so the splash screen knows to move on. Only
 * this class can write the event, and callers see it as read-only LiveData.
 */
package com.jalritia.firststepimagecapture.screens.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalritia.firststepimagecapture.base.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class SplashScreenViewModel @Inject constructor() : ViewModel() {
    private val _goToNextScreen = SingleLiveEvent<Boolean>()
    val goToNextScreen: LiveData<Boolean> = _goToNextScreen

    init {
        viewModelScope.launch {
            // The delay is 1500 ms. Because it runs in viewModelScope, clearing the view model
            // early cancels it and nothing is posted.
            delay(1500)
            _goToNextScreen.postValue(true)
        }
    }
}
