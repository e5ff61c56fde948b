/*
 * Extends the native video ad with list-video behaviour: click handling that either plays inline
 * media or opens the click URL, and reporting of user actions to tracker URLs. addPlayTrackers
 * fills one URL set per event from the ad's JSON, and each record method copies a set and passes
 * it to recordVideoPlayTracker. Play-percent reports append elapsed time, stream kind and an
 * action to each URL. Boolean flags let each such report fire at most once per ad, and a click
 * report suppresses later stream end and pause reports.
 */
package com.youdao.sdk.listvideo;

import android.content.Context;
import android.view.View;

import com.youdao.sdk.common.YouDaoBrowser;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.ListVideoAdRenderer;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.video.NativeVideoAd;
import com.youdao.sdk.video.YouDaoNativeRenderMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class ListVideoAd extends NativeVideoAd {
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_END = "end";
    public static final String ACTION_SCROLL_PAUSE = "scrollpause";
    /**
     * DETAIL_VIDEO tags the two _detail reports, and STREAM_VIDEO tags the click, end and
     * scrollpause reports.
     */
    public static final int DETAIL_VIDEO = 0;
    public static final int STREAM_VIDEO = 1;

    protected static final String VIDEO_DOWNSCROLL = "downscroll";
    protected static final String VIDEO_FULLSCREEN = "fullscreen";
    protected static final String VIDEO_PAUSE = "pause";
    protected static final String VIDEO_PLAY = "play";
    protected static final String VIDEO_PLAYPERCENT = "playpercent";
    protected static final String VIDEO_REPLAY = "replay";
    protected static final String VIDEO_UNFULLSCREEN = "unfullscreen";
    protected static final String VIDEO_UPSCROLL = "upscroll";
    /**
     * One-shot guards for the play-percent reports; nothing in this class resets them, so each
     * report is sent at most once per instance.
     */
    private boolean isRecordClickPercent, isRecordEndPercent, isRecordStopPercent_detail, isRecordEndPercent_detail, isRecordPausePercent;
    private boolean isPlay4G = false;
    /**
     * Sets drop duplicates, so a URL repeated in a JSON array is reported once per event, in no
     * guaranteed order.
     */
    protected final Set<String> videoplayTracker = new HashSet<>();
    protected final Set<String> videopauseTracker = new HashSet<>();
    protected final Set<String> videoreplayTracker = new HashSet<>();
    protected final Set<String> videofullscreenTracker = new HashSet<>();
    protected final Set<String> videounfullscreenTracker = new HashSet<>();
    protected final Set<String> videoupscroll = new HashSet<>();
    protected final Set<String> videodownscroll = new HashSet<>();
    protected final Set<String> videoplaypercent = new HashSet<>();

    /**
     * Both fields are assigned before init() is called.
     */
    public ListVideoAd(NativeResponse nativeResponse, String clkUrl) {
        this.nativeResponse = nativeResponse;
        this.clkUrl = clkUrl;
        init();
    }

    @Override
    public void addPlayTrackers(JSONObject object) {
        // Each key is read in its own try, so a failure on one key leaves the other sets loaded;
        // any exception is swallowed without logging, and a missing key gives null from
        // optJSONArray.
        super.addPlayTrackers(object);
        try {
            addTrackers(object.optJSONArray("play"), this.videoplayTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(object.optJSONArray("pause"), this.videopauseTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(object.optJSONArray("replay"), this.videoreplayTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(object.optJSONArray("fullscreen"), this.videofullscreenTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(object.optJSONArray(VIDEO_UNFULLSCREEN), this.videounfullscreenTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(object.optJSONArray(VIDEO_UPSCROLL), this.videoupscroll);
        } catch (Exception e) {
        }
        try {
            addTrackers(object.optJSONArray(VIDEO_DOWNSCROLL), this.videodownscroll);
        } catch (Exception e) {
        }
        try {
            addTrackers(object.optJSONArray("playpercent"), this.videoplaypercent);
        } catch (Exception e) {
        }
    }

    /**
     * The passed response is stored even when the method then returns early because no ad view is
     * attached or the weakly held view has been collected.
     */
    public void handleClick(Context context, NativeResponse nativeResponse, View view) {
        this.nativeResponse = nativeResponse;
        WeakReference<View> adViewReferrence = this.adViewReferrence;
        if (adViewReferrence == null) {
            return;
        }
        if (adViewReferrence.get() == null) {
            return;
        }
        String renderName = nativeResponse.getRenderName();
        // Only a response whose render is a ListVideoAdRenderer is handled: a ListMediaView starts
        // inline playback, while any other view opens the click destination in the browser. Other
        // renders only log a warning.
        if (YouDaoNativeRenderMgr.getRenderMgr().getRender(renderName) instanceof ListVideoAdRenderer) {
            if (view instanceof ListMediaView) {
                ((ListMediaView) view).play();
            } else {
                YouDaoBrowser.open(context, nativeResponse.getClickDestinationUrl(), nativeResponse);
            }
        } else {
            YouDaoLog.w("video not found render,renderName=" + renderName);
        }
    }

    public boolean isPlay4G() {
        return this.isPlay4G;
    }

    public boolean isVideo(View view) {
        String renderName = this.nativeResponse.getRenderName();
        return YouDaoNativeRenderMgr.getRenderMgr().getRender(renderName) instanceof ListVideoAdRenderer && (view instanceof ListMediaView);
    }

    public void recordDownScroll() {
        // The set is copied into a list, so recordVideoPlayTracker works on a snapshot taken at
        // this moment.
        recordVideoPlayTracker(new ArrayList(this.videodownscroll));
    }

    public void recordFullScreenBtn() {
        recordVideoPlayTracker(new ArrayList(this.videofullscreenTracker));
    }

    public void recordPauseBtn() {
        recordVideoPlayTracker(new ArrayList(this.videopauseTracker));
    }

    public void recordPlayBtn() {
        recordVideoPlayTracker(new ArrayList(this.videoplayTracker));
    }

    public void recordReplayBtn() {
        recordVideoPlayTracker(new ArrayList(this.videoreplayTracker));
    }

    public void recordUnFullScreenBtn() {
        recordVideoPlayTracker(new ArrayList(this.videounfullscreenTracker));
    }

    public void recordUpScroll() {
        recordVideoPlayTracker(new ArrayList(this.videoupscroll));
    }

    public void recordVideoClkplaypercent(Context context, int playTimeMillis) {
        // The click report is sent once, and once sent it also blocks the stream end and
        // scrollpause reports.
        if (this.isRecordClickPercent) {
            return;
        }
        recordVideoplaypercent(context, playTimeMillis, STREAM_VIDEO, "click");
        this.isRecordClickPercent = true;
    }

    public void recordVideoEndplaypercent(Context context, int playTimeMillis) {
        // End and scrollpause do not block each other, so a stream can send both unless a click
        // report came first.
        if (this.isRecordClickPercent || this.isRecordEndPercent) {
            return;
        }
        this.isRecordEndPercent = true;
        recordVideoplaypercent(context, playTimeMillis, STREAM_VIDEO, "end");
    }

    public void recordVideoEndplaypercent_detail(Context context, int playTimeMillis) {
        if (this.isRecordEndPercent_detail) {
            return;
        }
        this.isRecordEndPercent_detail = true;
        recordVideoplaypercent(context, playTimeMillis, DETAIL_VIDEO, "end");
    }

    public void recordVideoPauseplaypercent(Context context, int playTimeMillis) {
        if (this.isRecordClickPercent || this.isRecordPausePercent) {
            return;
        }
        this.isRecordPausePercent = true;
        recordVideoplaypercent(context, playTimeMillis, STREAM_VIDEO, "scrollpause");
    }

    public void recordVideoStopplaypercent_detail(Context context, int playTimeMillis) {
        // A detail end report already sent blocks this close report, but a close report does not
        // block a later end report.
        if (this.isRecordEndPercent_detail || this.isRecordStopPercent_detail) {
            return;
        }
        this.isRecordStopPercent_detail = true;
        recordVideoplaypercent(context, playTimeMillis, DETAIL_VIDEO, "close");
    }

    /**
     * The stream value matches STREAM_VIDEO (1) or DETAIL_VIDEO (0). playTimeMillis is in
     * milliseconds and t is whole seconds, so 12500 becomes t=12. Parameters are appended with "&",
     * so each URL must already have a query string.
     */
    public void recordVideoplaypercent(Context context, int playTimeMillis, int stream, String action) {
        ArrayList trackers = new ArrayList(this.videoplaypercent);
        // Nothing is sent when no playpercent trackers were loaded, yet the caller's one-shot flag
        // stays set, so the report is not attempted again.
        if (trackers.size() == 0) {
            return;
        }
        ArrayList urls = new ArrayList();
        try {
            Iterator iterator = trackers.iterator();
            while (iterator.hasNext()) {
                String url = (String) iterator.next();
                StringBuilder builder = new StringBuilder();
                builder.append(url);
                builder.append("&t=");
                // Integer division truncates toward zero, so 999 ms reports t=0.
                builder.append(playTimeMillis / 1000);
                builder.append("&stream=");
                builder.append(stream);
                builder.append("&action=");
                builder.append(action);
                urls.add(builder.toString());
            }
        } catch (Exception e) {
            YouDaoLog.d("Failed to report ClickTracker to server", e);
        }
        recordVideoPlayTracker(urls);
    }

    public void setPlay4G(boolean isPlay4G) {
        this.isPlay4G = isPlay4G;
    }
}
