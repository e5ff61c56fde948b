// Stand-in for the web-view cache library's cache mode (ren.yale.android.cachewebviewlib):
// FORCE stores every fetched resource; NORMAL skips responses marked no-store or no-cache.
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL,
    FORCE
}
