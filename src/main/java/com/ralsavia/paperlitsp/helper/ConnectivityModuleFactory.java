/*
 * A Dagger factory that creates a ConnectivityManager from the supplied Context provider.
 */
package com.ralsavia.paperlitsp.helper;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConnectivityModuleFactory implements Factory<ConnectivityManager> {
  private final Provider<Context> contextProvider;

  public ConnectivityModuleFactory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {  
    return provide();
  }
  
  public ConnectivityManager provide() {
    // Each call builds a fresh manager from whatever Context the provider currently returns;
    // nothing is kept between calls.
    return new ConnectivityManager(contextProvider.get());
  }

  public static Factory<ConnectivityManager> create(Provider<Context> contextProvider) {  
    return new ConnectivityModuleFactory(contextProvider);
  }
}
