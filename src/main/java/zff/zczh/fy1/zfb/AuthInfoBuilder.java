/*
 * Produces the parameter set for an Alipay account-authorization request and its RSA signature.
 * buildAuthInfo fills a map, and toQueryString turns it into the URL-encoded query form. sign
 * signs the same pairs unencoded with a PKCS8 private key. Both outputs go through join, so they
 * list keys in the same sorted order.
 */
package zff.zczh.fy1.zfb;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构造支付宝授权参数（authInfo）并签名
 */
public class AuthInfoBuilder {

    /**
     * 授权参数
     *
     * @param pid      商户签约拿到的 pid
     * @param appId    商户签约拿到的 app_id
     * @param targetId 商户唯一标识
     * @param rsa2     true-RSA2 签名 false-RSA 签名
     */
    public static Map<String, String> buildAuthInfo(String pid, String appId, String targetId, boolean rsa2) {
        // A HashMap has no order, but join sorts the keys, so insertion order here never affects
        // the output.
        Map<String, String> map = new HashMap<>();
        map.put("apiname", "com.alipay.account.auth");
        map.put("method", "alipay.open.auth.sdk.code.get");
        map.put("app_id", appId);
        map.put("app_name", "mc");
        map.put("biz_type", "openservice");
        map.put("pid", pid);
        map.put("product_id", "APP_FAST_LOGIN");
        map.put("scope", "kuaijie");
        map.put("target_id", targetId);
        map.put("auth_type", "AUTHACCOUNT");
        // The declared sign_type must match the rsa2 flag later passed to sign; otherwise the
        // signature algorithm differs from the one named here.
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return map;
    }

    /**
     * 按键名排序拼成 key=value&key=value，值做 URL 编码
     */
    public static String toQueryString(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * 对按键名排序的 key=value 串签名
     *
     * @param privateKey PKCS8 格式私钥（Base64）
     * @return "sign=" + URL 编码的 Base64 签名；签名失败返回 "sign="
     */
    public static String sign(Map<String, String> map, String privateKey, boolean rsa2) {
        try {
            // The key text is Base64-decoded and then parsed as PKCS8 RSA. Malformed Base64 throws
            // IllegalArgumentException and a bad key throws a GeneralSecurityException; both are
            // caught below.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            // The signed bytes are the raw, unencoded values in sorted order, UTF-8 encoded. For
            // example, {b=x y, a=1} signs "a=1&b=x y".
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, and URL encoding then escapes its +, / and =
            // characters.
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            // An empty sign value is the only failure signal the caller receives.
            return "sign=";
        }
    }

    static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Natural String order compares UTF-16 units. So "apiname" sorts before "app_id" because
        // 'i' < 'p', and uppercase keys sort before lowercase ones.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // The separator goes before every entry except the first, and an empty map yields "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            // With encode true, {a=1, b=x y} gives "a=1&b=x+y", because URLEncoder writes spaces
            // as +.
            sb.append(key).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    static String encode(String value) {
        try {
            // UTF-8 is a charset every JVM must support, so the fallback that returns the raw
            // value is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
