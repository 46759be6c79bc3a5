package com.fentebex.android.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a store page or a web address.
 */
public class Intents {

    /**
     * Opens the store page of the given package.
     */
    public static Intent openPlayMarket(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    public static Intent openUrl(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
