/*
 * An empty subclass of androidx FileProvider, so it behaves exactly as its parent does under its
 * own class name.
 */
package com.android.sdk.gemlinkAd.baseCore.provider;

import androidx.core.content.FileProvider;

public class GemLinkAdFileProvider extends FileProvider {
}
