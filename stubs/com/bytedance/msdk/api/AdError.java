// Stand-in for the GroMore ad SDK's error: the code and message a failed load or show carries.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
}
