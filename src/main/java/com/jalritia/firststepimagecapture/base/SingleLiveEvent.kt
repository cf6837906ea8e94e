/*
 * Wraps each observer so it passes a value on only while pending is set; setValue raises the flag
 * before dispatch, and the first wrapper to run clears it.
 */
package com.jalritia.firststepimagecapture.base

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A MutableLiveData whose observer gets each value once: a value already handed on is not handed
 * again when the observer subscribes anew.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * One flag serves all observers, so with two active observers only the first one dispatched to
     * gets each value.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
