/*
 * Host fix for the tests: Robolectric 4.18.1's ShadowWallpaperManager names this
 * Android 16 class in its methods, which android-all 15 lacks, so WallpaperManager
 * can't load in Robolectric on SDK 35 without it. Nothing in the app uses it.
 */
package android.app.wallpaper;

/**
 * Left empty: class loading only needs the name to resolve.
 */
public final class WallpaperDescription {
}
