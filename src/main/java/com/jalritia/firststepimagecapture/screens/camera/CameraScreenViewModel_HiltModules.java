/*
 * Registers CameraScreenViewModel with Hilt through two Dagger modules: BindsModule maps it into a
 * ViewModel map and KeyModule adds its class name to a string set.
 */
package com.jalritia.firststepimagecapture.screens.camera;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CameraScreenViewModel_HiltModules {
  private CameraScreenViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewModel")
    public abstract ViewModel binds(CameraScreenViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewModel";
    }
  }
}
