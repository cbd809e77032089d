/*
 * Dagger component exposing the server API path and the Context that ArlServiceModule supplies.
 */
package com.zaldalor.shipping.android.ioc;

import android.content.Context;

import dagger.Component;

@Component(modules = ArlServiceModule.class)
public interface ArlComponent {
    String serverApiPath();

    Context context();
}
