// Empty: a class of a newer SDK that Robolectric's ShadowWallpaperManager refers to and that
// the SDK 35 jar of the test host lacks.
package android.app.wallpaper;

/**
 * Only its presence is needed, under the package and name the SDK uses.
 */
public class WallpaperDescription {
}
