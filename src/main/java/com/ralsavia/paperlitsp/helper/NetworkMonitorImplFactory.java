/*
 * A Dagger members injector that fills NetworkMonitorImpl.listener with a value from the
 * ConnectivityManager provider.
 */
package com.ralsavia.paperlitsp.helper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NetworkMonitorImplFactory implements MembersInjector<NetworkMonitorImpl> {
  private final Provider<ConnectivityManager> listenerProvider;

  public NetworkMonitorImplFactory(Provider<ConnectivityManager> listenerProvider) {  
    assert listenerProvider != null;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public void injectMembers(NetworkMonitorImpl instance) {  
    // Fails fast on a null target instead of throwing on the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so whether instances are shared depends on how the
    // provider is scoped.
    instance.listener = listenerProvider.get();
  }

  public static MembersInjector<NetworkMonitorImpl> create(Provider<ConnectivityManager> listenerProvider) {  
    return new NetworkMonitorImplFactory(listenerProvider);
  }
}
