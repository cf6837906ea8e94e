/*
 * Creates a SplashScreenViewModel, which takes no dependencies; create() returns one shared
 * factory held in InstanceHolder.
 */
package com.jalritia.firststepimagecapture.screens.splash;

import dagger.internal.Factory;

public final class SplashScreenViewModel_Factory implements Factory<SplashScreenViewModel> {
  @Override
  public SplashScreenViewModel get() {
    // Each call builds a new view model, and the factory itself keeps no state.
    return newInstance();
  }

  public static SplashScreenViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SplashScreenViewModel newInstance() {
    return new SplashScreenViewModel();
  }

  private static final class InstanceHolder {
    private static final SplashScreenViewModel_Factory INSTANCE = new SplashScreenViewModel_Factory();
  }
}
