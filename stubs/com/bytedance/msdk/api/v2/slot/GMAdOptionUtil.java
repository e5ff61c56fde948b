// Stand-in for the GroMore ad SDK's slot option helper: the GDT network's slot options, of which
// the app sets none.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    public static GDTOption getGMAdSlotGDTOption() {
        return new GDTOption();
    }

    public static class GDTOption {
        public GDTOption build() {
            return this;
        }
    }
}
