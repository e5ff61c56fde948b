// Stand-in for the voice SDK (voice messages: recording, playback, speech-to-text): records no audio
// and plays nothing; it answers each command through its Callback, posted on the main looper.
package com.netease.ngvoice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class NgVoice {
    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = 1;

    /** cmd is the command answered; recordId and duration (ms) are set for a finished record. */
    public interface Callback {
        void onResult(String cmd, int code, String recordId, long duration);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> records = new HashSet<>();
    private Callback callback;
    private long recordStart = 0;

    public void init(Context context, Callback callback) {
        this.callback = callback;
    }

    /** "start" or "stop"; stop answers the new record's id and duration, or fails when not recording. */
    public void recordCmd(String cmd) {
        if ("start".equals(cmd)) {
            recordStart = System.currentTimeMillis();
            answer(cmd, CODE_OK, "", 0);
        } else if ("stop".equals(cmd) && recordStart > 0) {
            String recordId = "local_" + (records.size() + 1);
            records.add(recordId);
            answer(cmd, CODE_OK, recordId, System.currentTimeMillis() - recordStart);
            recordStart = 0;
        } else {
            answer(cmd, CODE_FAILED, "", 0);
        }
    }

    /** "play" or "translate" of a record made here; anything else fails. */
    public void voiceCmd(String cmd, String recordId) {
        boolean ok = ("play".equals(cmd) || "translate".equals(cmd)) && records.contains(recordId);
        answer(cmd, ok ? CODE_OK : CODE_FAILED, recordId, 0);
    }

    private void answer(final String cmd, final int code, final String recordId, final long duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(cmd, code, recordId, duration);
            }
        });
    }
}
