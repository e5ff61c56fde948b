/*
 * Holds at most one intercepted request: a dialog code, or a real-name prompt with its force flag
 * and message. It starts disabled, and while disabled both block methods return false so the
 * caller goes ahead. Once enabled they always return true and cache the request by priority. Every
 * lock here is taken on the class object.
 */
package com.elravo.aas;

import com.elravo.aas.wigdet.AasLog;

/**
 * 缓存被拦截的弹窗和实名认证请求
 */
class MethodCache {

    int blockCode; // -1: 无缓存, 1002: 实名认证
    boolean disabled;
    boolean forceRealName;
    String realNameMessage;

    MethodCache() {
        this.blockCode = -1;
        this.disabled = true;
    }

    public final void clearCache() {
        AasLog.log("enter clear in MethodCache");
        synchronized (MethodCache.class) {
            blockCode = -1;
            forceRealName = false;
            realNameMessage = null;
        }
    }

    /**
     * A dialog replaces an empty cache or a cached real-name prompt, while a dialog already cached
     * is kept. With 1002 cached, blockDialog(5) stores 5, and the real-name fields stay set until
     * a clear.
     */
    final boolean blockDialog(int type) {
        AasLog.log("enter blockDialog in MethodCache " + type);

        synchronized (MethodCache.class) {
            if (disabled) return false;
            if (blockCode == -1) {
                AasLog.log("enter blockDialog and cache the dialog");
                blockCode = type;
            } else if (blockCode == 1002) {
                AasLog.log("enter blockDialog and cache the dialog");
                blockCode = type;
            }
        }

        AasLog.log("enter blockDialog, do block");
        return true;
    }

    final boolean blockRealName(boolean forceRealName, String realNameMessage) {
        AasLog.log("enter blockRealname in MethodCache");

        synchronized (MethodCache.class) {
            if (disabled) return false;
            if (blockCode == -1 || 1002 == blockCode) {
                // A cached forced prompt is never overwritten; a non-forced one is replaced by any
                // later real-name request.
                if (blockCode == -1 || !this.forceRealName) {
                    AasLog.log("enter blockRealname and cache the realname");
                    blockCode = 1002;
                    this.forceRealName = forceRealName;
                    this.realNameMessage = realNameMessage;
                }
            }
        }

        AasLog.log("enter blockRealname, do block");
        return true;
    }

    public final void clearRealName() {
        AasLog.log("enter clearRealname in MethodCache");
        synchronized (MethodCache.class) {
            // Leaves a cached dialog untouched.
            if (blockCode == 1002) {
                blockCode = -1;
                forceRealName = false;
                realNameMessage = null;
            }
        }
    }
}
