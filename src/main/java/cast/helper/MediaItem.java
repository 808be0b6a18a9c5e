package cast.helper;

/**
 * One recent file, cast by CastHelper.castRecentItems.
 */
public class MediaItem {
    /**
     * Full file path, such as /storage/emulated/0/Movies/first.mp4 in the tests.
     */
    public String path;

    public MediaItem(String path) {
        this.path = path;
    }
}
