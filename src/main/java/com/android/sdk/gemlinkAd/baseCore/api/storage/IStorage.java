package com.android.sdk.gemlinkAd.baseCore.api.storage;

/**
 * The app's storage for the SDK's files; the config carries it.
 */
public interface IStorage {
}
