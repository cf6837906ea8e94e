/*
 * Exposes the camera view model's class name from KeyModule as a Factory<String>, sharing one
 * stateless instance through a holder class.
 */
package com.jalritia.firststepimagecapture.screens.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CameraScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CameraScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialised on first access, so the class loader creates the single
    // instance once, without explicit locking.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CameraScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CameraScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CameraScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
