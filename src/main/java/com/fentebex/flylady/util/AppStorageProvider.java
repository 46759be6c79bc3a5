/*
 * Storage provider with a fixed application data folder name; getInstance lazily creates one
 * shared instance on its first call and returns that instance afterwards.
 */
package com.fentebex.flylady.util;

import com.fentebex.android.storage.StorageProvider;

public class AppStorageProvider extends StorageProvider {

    private static AppStorageProvider instance;

    @Override
    public String getApplicationDataFolder() {
        return "flyhelper";
    }

    public static StorageProvider getInstance() {
        if (instance == null) {
            instance = new AppStorageProvider();
        }
        return instance;
    }
}
