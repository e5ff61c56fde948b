/*
 * Static helpers that turn ad configuration JSON into AdConfig objects keyed by mediation pid, and
 * lay remote rules over them. parseAdConfig reads the "config" array of a JSON string, and
 * getConfigJsonStr loads such a string from the app's assets. applyRemoteConfig changes the
 * AdConfig values of an existing map from the "rules" object of a remote JSON string.
 * getReportAddress reads one top-level field. The class holds no state.
 */
package com.youdao.admediationsdk.config.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youdao.admediationsdk.logging.YoudaoLog;
import com.youdao.admediationsdk.other.AdConfig;
import com.youdao.admediationsdk.other.AdParameterParser;
import com.youdao.admediationsdk.other.JsonUtils;
import com.youdao.admediationsdk.other.Preconditions;
import com.youdao.admediationsdk.other.StreamUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigHelper {

    /**
     * 将远程配置中的规则覆盖到默认配置中
     *
     */
    public static void applyRemoteConfig(final ConcurrentHashMap<String, AdConfig> defaultAdConfigMap,
                                  final String remoteConfigStr) {
        // remote config
        JSONObject remoteJsonObject = JsonUtils.parseObject(remoteConfigStr);
        // Rules are looked up under the same key as the map entry, so a remote rule reaches only
        // the pid it is named after.
        JSONObject remoteRulesJsonObject = JsonUtils.getJSONObject(remoteJsonObject, "rules");
        // 覆盖，将远程配置参数覆盖到默认配置中
        for (Map.Entry<String, AdConfig> adConfigEntry : defaultAdConfigMap.entrySet()) {
            // got target rule json object
            JSONObject targetRemoteRuleJsonObject = JsonUtils.getJSONObject(remoteRulesJsonObject, adConfigEntry.getKey());
            if (null != targetRemoteRuleJsonObject) {
                // The remote rule's type is parsed with the existing config's own parser. If it
                // differs, the whole rule is skipped and the entry keeps its defaults; for
                // example, a "banner" entry ignores a rule that declares "native".
                String remoteAdType = adConfigEntry.getValue().parseAdType(targetRemoteRuleJsonObject);
                // 若adType变化 则该策略将失效
                if (!adConfigEntry.getValue().getAdType().equals(remoteAdType)) {
                    YoudaoLog.w(adConfigEntry.getKey(), " remote config ad type is inconsistent with default config ad type ");
                    continue;
                }
                // applyRule changes the AdConfig in place, so holders of the map see the change
                // without re-inserting it.
                adConfigEntry.getValue().applyRule(targetRemoteRuleJsonObject);
            }
        }
    }

    /**
     * 将json字符串转化为配置实体
     */
    public static ConcurrentHashMap<String, AdConfig> parseAdConfig(@NonNull String adConfigJsonStr) {
        // An empty map, not null, comes back when the JSON or its "config" array is missing.
        ConcurrentHashMap<String, AdConfig> resultMap = new ConcurrentHashMap<>();
        JSONObject origin = JsonUtils.parseObject(adConfigJsonStr);
        if (null == origin) {
            return resultMap;
        }
        // config
        final JSONArray configJsonArray = JsonUtils.getJSONArray(origin,"config");
        if (null == configJsonArray) {
            return resultMap;
        }

        for (int i = 0; i < configJsonArray.length(); i++) {
            JSONObject config = JsonUtils.getJSONObject(configJsonArray, i);
            //PID
            String mediationPid = JsonUtils.getString(config, "m_pid", "");
            //最终调用Load的类型
            String adType = JsonUtils.getString(config, "ad_type", "");
            //广告库存数量
            int cacheSize = JsonUtils.getInt(config, "cache_size", 1);
            // 默认配置
            JSONObject defaultAdJsonObject = JsonUtils.getJSONObject(config, "default");

            // Entries without an m_pid or a "default" object are skipped. cache_size is read with
            // 1 passed as its fallback.
            if (TextUtils.isEmpty(mediationPid) || null == defaultAdJsonObject) {
                YoudaoLog.d("parseAdConfig mediationPid is empty or default json is invalid");
                continue;
            }

            // An unknown ad_type, including the empty fallback, drops the entry without a log
            // line.
            if (isValidAdType(adType)) {
                AdConfig adConfig = new AdConfig(mediationPid, adType, cacheSize, new AdParameterParser(defaultAdJsonObject));
                // A later entry with the same m_pid replaces an earlier one.
                resultMap.put(mediationPid, adConfig);
            }
        }

        return resultMap;
    }

    private static boolean isValidAdType(String type) {
        // Exact, case-sensitive match against the four supported types.
        return type.equals("native") || type.equals("interstitial")
                || type.equals("banner") || type.equals("rewarded_video");
    }

    /**
     * 获取assets中的配置文件
     */
    public static String getConfigJsonStr(Context context, String fileName) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(fileName);
        try {
            // The asset is opened here and read whole into a string by StreamUtils.
            String adConfigStr = StreamUtils.readStreamToString(context.getAssets().open(fileName));
            YoudaoLog.d("getConfigJsonStr json is ", adConfigStr);
            return adConfigStr;
        } catch (IOException e) {
            YoudaoLog.e(e.toString());
        }
        // Null is returned when the asset cannot be opened or read; the error is only logged.
        return null;
    }

    /**
     * 获取配置里的report address字段
     */
    public static String getReportAddress(String adConfigStr) {
        JSONObject origin = JsonUtils.parseObject(adConfigStr);
        // An empty string is passed as the fallback for a missing field.
        return JsonUtils.getString(origin, "report_addr", "");
    }
}
