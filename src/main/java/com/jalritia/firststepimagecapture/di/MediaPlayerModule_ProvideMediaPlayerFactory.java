/*
 * Supplies a MediaPlayer to the dependency graph: get() pulls a Context from the injected provider
 * and passes it to MediaPlayerModule's provider method.
 */
package com.jalritia.firststepimagecapture.di;

import android.content.Context;
import android.media.MediaPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MediaPlayerModule_ProvideMediaPlayerFactory implements Factory<MediaPlayer> {
  private final Provider<Context> contextProvider;

  public MediaPlayerModule_ProvideMediaPlayerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaPlayer get() {
    // Each call fetches the Context and asks the module again, and nothing is cached in this
    // class.
    return provideMediaPlayer(contextProvider.get());
  }

  public static MediaPlayerModule_ProvideMediaPlayerFactory create(
      Provider<Context> contextProvider) {
    return new MediaPlayerModule_ProvideMediaPlayerFactory(contextProvider);
  }

  public static MediaPlayer provideMediaPlayer(Context context) {
    // A null from the module fails here with an exception instead of being injected.
    return Preconditions.checkNotNullFromProvides(MediaPlayerModule.INSTANCE.provideMediaPlayer(context));
  }
}
