// Stand-in for the web-view cache library's URL filter (ren.yale.android.cachewebviewlib):
// answers whether a URL may be served through the cache.
package ren.yale.android.cachewebviewlib;

public interface ResourceInterceptor {
    boolean interceptor(String url);
}
