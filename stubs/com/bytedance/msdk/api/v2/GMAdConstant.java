// Stand-in for the GroMore ad SDK's constants: the age groups a privacy config can name.
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum ADULT_STATE {
        AGE_ADULT, AGE_15, AGE_18
    }
}
