/*
 * Holds back anti-addiction operations while a real-name block is active and replays them when the
 * block ends. currentBlock marks the active BlockSource. Before an operation runs, blockOperation
 * and blockRealName either queue it and return true, drop it, or return false so the caller runs
 * it now. stop clears the block, optionally updates matching roles, and replays queued operations
 * in arrival order through AntiAddiction; reset discards them instead. onResume shows a forced
 * real-name prompt again if it is still pending when the app returns.
 */
package com.elravo.aas;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elravo.aas.wigdet.AasLog;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 阻断队列：处于实名认证阻断状态时暂存操作，停止阻断后重新执行
 */
public final class AntiBlockQueue {

    public enum BlockType {
        FORCE_REALNAME,
        GUIDE_REALNAME,
        GUIDE_REALNAME_DIALOG,
        QUERY_NEED_REALNAME
    }

    /**
     * The creation timestamp lets onResume tell whether the block it captured is still the current
     * one.
     */
    public static final class BlockSource {
        BlockType type;
        String message;
        long timestamp;

        public BlockSource(BlockType type, String message) {
            this.type = type;
            this.message = message;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * True for FORCE_REALNAME, GUIDE_REALNAME and GUIDE_REALNAME_DIALOG, so only
         * QUERY_NEED_REALNAME gives false; stop reads it to decide whether UI operations are
         * dropped on quit.
         */
        final boolean needsRealNameBlock() {
            return this.isForcedRealName() || (BlockType.GUIDE_REALNAME_DIALOG == this.type);
        }

        /**
         * True for FORCE_REALNAME and GUIDE_REALNAME; onResume re-prompts only for these two.
         */
        final boolean isForcedRealName() {
            return (BlockType.FORCE_REALNAME == this.type) || (BlockType.GUIDE_REALNAME == this.type);
        }
    }

    public enum OperationType {
        ROLE_ENTER,
        ROLE_QUIT,
        SHOW_NO_TIME_LEFT,
        NOTIFY_GAME_TIMEOUT,
        FORCE_REAL_NAME
    }

    /**
     * Only the field that matches the type is filled. Entries queued through blockOperation always
     * carry quitReason -1.
     */
    static final class BlockedOperation {
        OperationType type;

        GameRole role;
        int quitReason; // for ROLE_QUIT
        String message; // for FORCE_REAL_NAME
    }

    /**
     * Monitor guarding blockedOperations and currentBlock across the methods below.
     */
    final Boolean lock = Boolean.TRUE;
    private final ArrayList<BlockedOperation> blockedOperations = new ArrayList<>();
    /**
     * Null means no block: blockOperation and blockRealName then return false and the caller runs
     * the operation itself.
     */
    volatile BlockSource currentBlock = null;
    /**
     * Cleared by onResume; AntiBlockQueuePauseTask calls onResume only while this is false.
     */
    volatile boolean paused;
    volatile Timer pauseCheckTimer;

    /**
     * Caller must hold lock; null entries are skipped.
     */
    private boolean hasQueuedOperation(OperationType type) {
        for (BlockedOperation operation : blockedOperations) {
            if (operation != null && operation.type == type) return true;
        }
        return false;
    }

    /**
     * Finds a role whose entry is still waiting in the queue: the first ROLE_ENTER whose role
     * sdkUid equals uid wins, otherwise null.
     */
    public final GameRole findEnteredRole(String uid) {
        synchronized (lock) {
            if (blockedOperations.size() > 0) {
                for (BlockedOperation operation : blockedOperations) {
                    if (OperationType.ROLE_ENTER == operation.type && operation.role != null
                            && TextUtils.equals(uid, operation.role.sdkUid)) {
                        return operation.role;
                    }
                }
            }
        }
        return null;
    }

    public final void onResume() {
        AasLog.log("onResume AntiBlockQueue");
        paused = false;

        final BlockSource source;
        synchronized (lock) {
            if (currentBlock == null || !currentBlock.isForcedRealName()) return;
            // Captured under the lock so the delayed check can compare against this exact block
            // later.
            source = currentBlock;
        }

        // After 1 s on the main thread, the prompt is raised again only if currentBlock still has
        // the captured timestamp; a stop or a newer block in the meantime cancels it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AasLog.log("resume AntiBlockQueue, check current block source");

                if (currentBlock != null && currentBlock.timestamp == source.timestamp) {
                    AasLog.log("resume AntiBlockQueue, revoke block source");

                    // force is true only for a FORCE_REALNAME block, so a GUIDE_REALNAME block
                    // re-prompts with force false.
                    AntiAddiction.getInstance().onRealName(BlockType.FORCE_REALNAME == source.type,
                            source.message, false);
                }
            }
        }, 1000);
    }

    /**
     * Roles queued for uid are updated before replay: isNeedAAS is cleared when the session no
     * longer needs anti-addiction, and markQuit is applied when quitting.
     */
    public final void stop(String uid, boolean stillNeedAas, boolean quit) {
        AasLog.log("stop the aas module");

        final boolean needRealname;
        final ArrayList<BlockedOperation> operations;
        synchronized (lock) {
            // Read before currentBlock is cleared, so it records whether the block that is ending
            // was a real-name block.
            needRealname = (currentBlock != null) && currentBlock.needsRealNameBlock();
            if (quit || !stillNeedAas) {
                for (BlockedOperation operation : blockedOperations) {
                    if (operation.role != null && TextUtils.equals(operation.role.sdkUid, uid)) {
                        if (!stillNeedAas) {
                            operation.role.isNeedAAS = false;
                        }

                        if (quit) {
                            operation.role.markQuit();
                        }
                    }
                }
            }

            // Cleared even when nothing is queued, so later blockOperation calls run directly.
            currentBlock = null;

            if (blockedOperations.size() <= 0) return;
            // Taken out of the queue, so a later stop does not replay them again.
            operations = new ArrayList<>(blockedOperations);
            blockedOperations.clear();
        }

        // Replay happens after the lock is released; any call back into blockOperation from these
        // handlers finds no block and runs directly.
        for (BlockedOperation operation : operations) {
            if (operation == null) continue;

            switch (operation.type) {
                case ROLE_ENTER:
                    AntiAddiction.getInstance().roleEnter(operation.role.clientLoginSN,
                            operation.role.aid, operation.role.sdkUid, operation.role.roleId,
                            operation.role.hostId, operation.role.platform, operation.role.username);
                    break;
                case ROLE_QUIT:
                    // ROLE_QUIT replays with the stored quitReason.
                    AntiAddiction.getInstance().roleQuit(operation.quitReason);
                    break;
                case SHOW_NO_TIME_LEFT:
                    // When a real-name block ends because of a quit, the queued no-time-left
                    // dialog, timeout notice and forced prompt are skipped; continue just moves to
                    // the next queued entry.
                    if (needRealname && quit) continue;

                    AntiAddiction.getInstance().showNoTimeLeftDialogInner();
                    break;
                case NOTIFY_GAME_TIMEOUT:
                    if (needRealname && quit) continue;

                    AntiAddiction.getInstance().notifyGameTimeout();
                    break;
                case FORCE_REAL_NAME:
                    if (needRealname && quit) continue;

                    AntiAddiction.getInstance().onRealName(true, operation.message, true);
                    break;
            }
        }
    }

    /**
     * Returns true when the caller must not run the operation now, because it was queued or
     * dropped, and false when the caller should run it itself.
     */
    public final boolean blockOperation(OperationType operation, GameRole role) {
        AasLog.log("check the blocking state, if it's in blocking mode, hold on: " + operation);

        synchronized (lock) {
            if (currentBlock != null) {
                // Only the three UI operations are deduplicated and exempt under
                // QUERY_NEED_REALNAME; ROLE_ENTER and ROLE_QUIT skip the switch and are always
                // queued while any block is active. Example: under QUERY_NEED_REALNAME a first
                // SHOW_NO_TIME_LEFT returns false and runs, while under GUIDE_REALNAME it is
                // queued and a second one returns true without queuing.
                switch (operation) {
                    case NOTIFY_GAME_TIMEOUT:
                    case SHOW_NO_TIME_LEFT:
                    case FORCE_REAL_NAME:
                        if (hasQueuedOperation(operation)) {
                            // skip: the same operation is already queued
                            AasLog.log("block the operation and drop it directly");
                            return true;
                        } else if (BlockType.QUERY_NEED_REALNAME == currentBlock.type) {
                            AasLog.log("do not block the operation and drop it directly");
                            return false;
                        }
                }

                BlockedOperation item = new BlockedOperation();
                item.type = operation;
                item.role = role;
                item.quitReason = -1;

                this.blockedOperations.add(item);

                AasLog.log("block the operation and add it to the blocking queue");

                return true;
            } else {
                AasLog.log("do not need block, execute directly");

                return false;
            }
        }
    }

    /**
     * Under a guide block, a forced request is queued once, with its message. A
     * non-forced request is swallowed: it returns true without queuing. A FORCE_REALNAME block
     * also returns true without queuing, and QUERY_NEED_REALNAME lets the caller go ahead.
     */
    public final boolean blockRealName(boolean forceRealName, String message) {
        AasLog.log("check the blocking state, if it's in blocking mode, hold on real name");

        synchronized (lock) {
            if (currentBlock != null) {
                switch (currentBlock.type) {
                    case GUIDE_REALNAME:
                    case GUIDE_REALNAME_DIALOG:
                        // Only a forced request is kept, and only once; its message is what stop
                        // later passes to onRealName.
                        if (forceRealName) {
                            OperationType type = OperationType.FORCE_REAL_NAME;

                            if (!hasQueuedOperation(type)) {
                                AasLog.log("add the force realname guide to blocking queue");

                                BlockedOperation item = new BlockedOperation();
                                item.type = type;
                                item.message = message;

                                this.blockedOperations.add(item);
                            }
                        }

                        break;
                    case QUERY_NEED_REALNAME:
                        return false;
                }

                AasLog.log("block the operation");

                return true;
            } else {
                AasLog.log("do not need block, execute it");

                return false;
            }
        }
    }

    /**
     * Unlike stop, queued operations are discarded without being replayed.
     */
    public final void reset() {
        AasLog.log("reset the aas module");

        synchronized (lock) {
            this.currentBlock = null;
            this.blockedOperations.clear();
        }
    }
}
