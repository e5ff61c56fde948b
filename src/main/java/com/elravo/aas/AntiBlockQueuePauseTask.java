/*
 * Timer task that, when run, calls onResume on its AntiBlockQueue unless that queue's paused flag
 * is set.
 */
package com.elravo.aas;

import com.elravo.aas.wigdet.AasLog;

import java.util.TimerTask;

/**
 * 定时检查：阻断队列未处于暂停状态时恢复阻断队列
 */
final class AntiBlockQueuePauseTask extends TimerTask {

    final AntiBlockQueue queue;

    AntiBlockQueuePauseTask(AntiBlockQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        AasLog.log("mCheckPausedTimer 2");
        if (!queue.paused) { // onResume
            AasLog.log("mCheckPausedTimer onResume");
            queue.onResume();
        }
    }
}
