// Test-only: Robolectric 4.18.1's ShadowWallpaperManager refers to this SDK 36 class, missing on SDK 35.
package android.app.wallpaper;

/**
 * Only its presence on the classpath matters; no members are needed.
 */
public final class WallpaperDescription {
}
