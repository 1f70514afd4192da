/*
 * Holds nothing but a public provider field for ConnectivityManager.
 */
package com.ralsavia.paperlitsp.helper;

import javax.inject.Provider;

public final class ConnectivityModule {

    public Provider<ConnectivityManager> connectivityManagerProvider;

}
