// Stand-in for the UniSDK's share request: the fields PluginShare fills in.
package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

public class ShareInfo {
    private String type, desc, title, text, image, link, path;
    private int shareChannel;
    private Bitmap shareThumb;

    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    public void setShareChannel(int shareChannel) { this.shareChannel = shareChannel; }
    public int getShareChannel() { return shareChannel; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setText(String text) { this.text = text; }
    public void setImage(String image) { this.image = image; }
    public void setShareThumb(Bitmap shareThumb) { this.shareThumb = shareThumb; }
    public void setLink(String link) { this.link = link; }
    public void setPath(String path) { this.path = path; }
}
