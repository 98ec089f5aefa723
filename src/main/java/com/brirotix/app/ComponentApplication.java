package com.brirotix.app;

import android.app.Application;

import unnamed.AppLog;

/**
 * The application with hooks for its whole lifetime on screen: onAppStart when its first
 * activity comes to the foreground, onAppStop when the last one leaves, and trimMemory on every
 * memory trim.
 */
public abstract class ComponentApplication extends Application {

    public void onAppStart() {
        AppLog.info("ComponentApplication", "app started");
    }

    public void onAppStop() {
        AppLog.info("ComponentApplication", "app stopped");
    }

    public void trimMemory(int level) {
        AppLog.info("ComponentApplication", "trim memory: %d", level);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        trimMemory(level);
    }
}
