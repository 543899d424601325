// Empty: a class of a newer SDK that Robolectric's ShadowWallpaperManager refers to (a gap of the
// test host, not of the app; see shared notes).
package android.app.wallpaper;

public class WallpaperDescription {
}
