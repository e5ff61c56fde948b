// Stand-in for the web-view cache library's extension config (ren.yale.android.cachewebviewlib):
// the file extensions (static files and media) the cache serves.
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {
    private final Set<String> statics = new HashSet<>(Arrays.asList("html", "htm", "js", "css", "json", "xml",
            "txt", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg", "ttf", "otf", "woff", "woff2"));
    private final Set<String> medias = new HashSet<>(Arrays.asList("mp3", "mp4", "ogg", "wav", "m4a", "aac"));

    public CacheExtensionConfig addExtension(String extension) {
        statics.add(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        statics.remove(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public CacheExtensionConfig removeMedia(String extension) {
        medias.remove(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public boolean canCache(String extension) {
        return statics.contains(extension) || medias.contains(extension);
    }
}
