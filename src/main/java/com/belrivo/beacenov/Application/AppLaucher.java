package com.belrivo.beacenov.Application;

import android.content.Intent;

/**
 * Keeps the intent the app was launched with.
 */
public class AppLaucher {

    private Intent launchIntent;

    public void initLaucher(Intent intent) {
        launchIntent = intent;
    }
}
