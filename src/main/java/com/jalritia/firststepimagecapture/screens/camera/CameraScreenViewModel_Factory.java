/*
 * Builds CameraScreenViewModel instances for the dependency graph, taking the MediaPlayer from an
 * injected provider at the moment get() is called.
 */
package com.jalritia.firststepimagecapture.screens.camera;

import android.media.MediaPlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CameraScreenViewModel_Factory implements Factory<CameraScreenViewModel> {
  private final Provider<MediaPlayer> mediaPlayerProvider;

  public CameraScreenViewModel_Factory(Provider<MediaPlayer> mediaPlayerProvider) {
    this.mediaPlayerProvider = mediaPlayerProvider;
  }

  @Override
  public CameraScreenViewModel get() {
    // The provider is consulted on every call, so each view model receives whatever MediaPlayer
    // the provider hands out then.
    return newInstance(mediaPlayerProvider.get());
  }

  public static CameraScreenViewModel_Factory create(Provider<MediaPlayer> mediaPlayerProvider) {
    return new CameraScreenViewModel_Factory(mediaPlayerProvider);
  }

  public static CameraScreenViewModel newInstance(MediaPlayer mediaPlayer) {
    return new CameraScreenViewModel(mediaPlayer);
  }
}
