/*
 * Opens store and web pages through ACTION_VIEW intents whose URIs come from string resources.
 * moreAppsPlayStore and openApp append the developer name or a package name to both an app-scheme
 * prefix and a web prefix. openStore then tries the app URI first and falls back to the web one
 * when no activity takes it.
 */
package com.dorrino.photo.editor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dorrino.photo.editor.R;

public class SocialUtils {

    private SocialUtils() {
    }

    /**
     * There is no fallback here: if no activity can view the URL, the ActivityNotFoundException
     * reaches the caller.
     */
    public static void privacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }

    public static void moreAppsPlayStore(Activity activity) {
        String developer = activity.getString(R.string.developer_name);
        openStore(activity, activity.getString(R.string.store_developer_app_uri) + developer,
                activity.getString(R.string.store_developer_web_uri) + developer);
    }

    public static void openApp(Activity activity, String packageName) {
        openStore(activity, activity.getString(R.string.store_app_uri) + packageName,
                activity.getString(R.string.store_web_uri) + packageName);
    }

    /**
     * Opens the store app's page, or the store's web page when no store app takes it.
     */
    private static void openStore(Activity activity, String appUri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }
}
