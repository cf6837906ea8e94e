/*
 * Hilt module that places one MediaPlayer, built from the click raw resource, in the
 * application-wide component, so every injection point shares the same player.
 */
package com.jalritia.firststepimagecapture.di

import android.content.Context
import android.media.MediaPlayer
import com.jalritia.firststepimagecapture.R
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object MediaPlayerModule {


    /**
     * MediaPlayer.create returns a player that is already prepared, so injected users can start it
     * directly.
     */
    @Provides
    @Singleton
    fun provideMediaPlayer(@ApplicationContext context: Context): MediaPlayer =
        MediaPlayer.create(context, R.raw.click)
}
