/*
 * Static facade over Glide: every method forwards to the Glide static method of the same name with
 * the same arguments. The with overloads pick the request scope from a Context, Activity,
 * FragmentActivity, support or platform Fragment, or View. They then cast the returned request
 * manager to GlideRequests, and that cast throws ClassCastException if Glide's manager is not a
 * GlideRequests.
 */
package org.bridato.zhx.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Has only static members, so callers use GlideApp in place of Glide and get GlideRequests back
 * without a cast of their own.
 */
public final class GlideApp {
    @android.annotation.SuppressLint("VisibleForTests")
    @androidx.annotation.VisibleForTesting
    public static void enableHardwareBitmaps() {
        com.bumptech.glide.Glide.enableHardwareBitmaps();
    }

    @androidx.annotation.NonNull
    public static com.bumptech.glide.Glide get(@androidx.annotation.NonNull
    Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    @Deprecated
    @android.annotation.SuppressLint("VisibleForTests")
    @androidx.annotation.VisibleForTesting
    public static void init(com.bumptech.glide.Glide glide) {
        com.bumptech.glide.Glide.init(glide);
    }

    @android.annotation.SuppressLint("VisibleForTests")
    @androidx.annotation.VisibleForTesting
    public static void tearDown() {
        // Releases the process-wide Glide singleton set up by get or init, so the next get or with
        // builds a new one; the init overloads install an instance in its place.
        com.bumptech.glide.Glide.tearDown();
    }

    @androidx.annotation.NonNull
    public static org.bridato.zhx.image.GlideRequests with(@androidx.annotation.NonNull
    Context context) {
        return ((org.bridato.zhx.image.GlideRequests) (com.bumptech.glide.Glide.with(context)));
    }

    @androidx.annotation.Nullable
    public static java.io.File getPhotoCacheDir(@androidx.annotation.NonNull
    Context context, @androidx.annotation.NonNull
    java.lang.String cacheName) {
        // Returns a subfolder of the app cache directory named cacheName, or null when no cache
        // directory is available, as the Nullable marks.
        return com.bumptech.glide.Glide.getPhotoCacheDir(context, cacheName);
    }

    @android.annotation.SuppressLint("VisibleForTests")
    @androidx.annotation.VisibleForTesting
    public static void init(@androidx.annotation.NonNull
    Context context, @androidx.annotation.NonNull
    com.bumptech.glide.GlideBuilder options) {
        com.bumptech.glide.Glide.init(context, options);
    }

    @androidx.annotation.NonNull
    public static org.bridato.zhx.image.GlideRequests with(@androidx.annotation.NonNull
    Activity activity) {
        return ((org.bridato.zhx.image.GlideRequests) (com.bumptech.glide.Glide.with(activity)));
    }

    @androidx.annotation.NonNull
    public static org.bridato.zhx.image.GlideRequests with(@androidx.annotation.NonNull
    FragmentActivity activity) {
        return ((org.bridato.zhx.image.GlideRequests) (com.bumptech.glide.Glide.with(activity)));
    }

    @androidx.annotation.NonNull
    public static org.bridato.zhx.image.GlideRequests with(@androidx.annotation.NonNull
    Fragment fragment) {
        return ((org.bridato.zhx.image.GlideRequests) (com.bumptech.glide.Glide.with(fragment)));
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static org.bridato.zhx.image.GlideRequests with(@androidx.annotation.NonNull
    android.app.Fragment fragment) {
        return ((org.bridato.zhx.image.GlideRequests) (com.bumptech.glide.Glide.with(fragment)));
    }

    @androidx.annotation.NonNull
    public static org.bridato.zhx.image.GlideRequests with(@androidx.annotation.NonNull
    View view) {
        // For a View, Glide looks for the Fragment or Activity that holds it, so the requests
        // follow that lifecycle.
        return ((org.bridato.zhx.image.GlideRequests) (com.bumptech.glide.Glide.with(view)));
    }

    @androidx.annotation.Nullable
    public static java.io.File getPhotoCacheDir(@androidx.annotation.NonNull
    Context context) {
        // Same lookup as above, using Glide's default cache folder name.
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }
}
