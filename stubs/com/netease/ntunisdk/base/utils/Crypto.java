// Stand-in for the UniSDK's request signing (a small working replacement): an HMAC-SHA256
// (lowercase hex) over the method, the URL's path and query, and the body, so a server can check it
// from the request it gets.
package com.netease.ntunisdk.base.utils;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    public static String hmacSHA256Signature(String key, String src) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(src.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String getSignSrc(String method, String url, String body) {
        URI uri = URI.create(url);
        String query = uri.getRawQuery();
        return method.toUpperCase() + uri.getRawPath() + (query == null ? "" : "?" + query) + (body == null ? "" : body);
    }
}
