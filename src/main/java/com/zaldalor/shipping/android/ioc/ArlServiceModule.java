/*
 * Dagger module that returns the server API path and Context given to its constructor, unchanged;
 * StartTest expects the flavour's API path and the application itself.
 */
package com.zaldalor.shipping.android.ioc;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ArlServiceModule {
    private final String serverApiPath;
    private final Context context;

    public ArlServiceModule(String serverApiPath, Context context) {
        this.serverApiPath = serverApiPath;
        this.context = context;
    }

    @Provides
    String provideServerApiPath() {
        return serverApiPath;
    }

    @Provides
    Context provideContext() {
        return context;
    }
}
