package com.zaldalor.shipping.android;

import android.app.Application;

import com.zaldalor.shipping.android.ioc.ArlComponent;

/**
 * Base application of the company's apps: onCreate builds the app's component through initialize.
 */
public abstract class ArlApplication extends Application {
    protected ArlComponent arlComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    protected abstract void initialize();
}
