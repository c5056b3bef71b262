/*
 * Loads accelerator configuration from the server: regions per package, nodes per region and
 * per-package attributes, plus the IP addresses of an operator-detection domain. The region and
 * node loaders try the network first and write a good result to the sp_city_config store. On
 * failure they fall back to that cached copy, and any usable result goes to NodeManager. Node data
 * is stored encrypted with AesCipher, region data as plain text. The request helpers return null
 * for a missing or unsuccessful response, and that null triggers the cache fallback.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.AppHelper;
import com.galtenor.kxqp.dns.DnsResolver;
import com.galtenor.app.util.AesCipher;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.data.model.CommonSwitch;
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper;
import com.galtenor.kxqp.ui.data.model.NodeManager;
import com.galtenor.kxqp.ui.data.model.PkgAttrBeanWrapper;
import com.galtenor.kxqp.ui.data.model.ReginsBean;
import com.galtenor.kxqp.ui.data.model.ShowProxyInfoBean;
import com.google.gson.reflect.TypeToken;

import java.net.InetAddress;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 代理配置工具
 */
public class ProxyConfigUtil {

    /**
     * 从服务器加载加速地域，失败时读取缓存
     *
     * @return 地域列表，可能为null
     */
    public static ReginsBean loadRegions(Context context, String pkg) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_city_config");
        ReginsBean regions = requestRegions(context, pkg);
        if (regions != null && regions.isNotEmpty()) {
            LogUtil2.logLong("ProxyConfigUtil", "----city:"+regions);
            // The cache key includes the package; for example, pkg com.a is stored under
            // sp_key_regions_list_com.a.
            spUtils.putString(String.format("sp_key_regions_list_%s", pkg), regions.toString());
        } else {
            try {
                // The default is "{}", not empty, so with no cache the isEmpty check passes and
                // Gson parses an empty object.
                String str = spUtils.getString(
                        String.format("sp_key_regions_list_%s", pkg),
                        "{}");

                if (!TextUtils.isEmpty(str)) {
                    regions = NetworkJsonHolder.getGson().fromJson(str,
                            new TypeToken<ReginsBean>() {
                            }.getType());
                }
            } catch (Exception e) {
                // A parse failure is only logged, and regions stays as the network result, which
                // may be null.
                Log.e("ProxyConfigUtil", "getRegins: error when load cache city,msg=" + e.getMessage(), e);
            }
        }

        // NodeManager is updated from whichever source produced non-empty regions, network or
        // cache.
        if (regions != null && regions.isNotEmpty()) {
            NodeManager.INSTANCE.refreshRegions(pkg, regions);
        }
        return regions;
    }

    /**
     * 从服务器加载加速节点，失败时读取缓存
     *
     * @return 节点信息，可能为null
     */
    public static NodeBeanWrapper loadNodes(Context context, String pkg, ReginsBean.Region region) {
        // region must be non-null; its name and VIP flag select the nodes that are requested.
        NodeBeanWrapper nodes = requestNodes(pkg, region.getRegion(), region.isVip());
        SpUtils spUtils = SpUtils.getInstance(context, "sp_city_config");
        if (nodes != null && nodes.isValidate()) {
            Log.d("ProxyConfigUtil", "getNodes: nodes isValidate");
            spUtils.putString(
                    String.format("sp_key_node_%s", pkg + "_" + region.getRegion()),
                    AesCipher.encryptString(nodes.toString()));
        } else {
            Log.d("ProxyConfigUtil", "getNodes: nodes is not Validate,node is null?" + (nodes == null));
            try {
                String str = spUtils.getString(
                        String.format("sp_key_node_%s", pkg + "_" + region.getRegion()),
                        "");
                // The empty default means there is no cache, so decryption and parsing are skipped
                // and nodes stays as the network result.
                if (!TextUtils.isEmpty(str)) {
                    str = AesCipher.decryptString(str);
                    nodes = NetworkJsonHolder.getGson().fromJson(str,
                            new TypeToken<NodeBeanWrapper>() {
                            }.getType());
                }
            } catch (Exception e) {
                Log.e("ProxyConfigUtil", "getRegins: error when load cache city,msg=" + e.getMessage(), e);
            }
        }
        // Only valid nodes, fresh or cached, are registered in NodeManager under the package and
        // region.
        if (nodes != null && nodes.isValidate()) {
            NodeManager.INSTANCE.putNode(pkg, region, nodes);
        }
        return nodes;
    }

    private static ReginsBean requestRegions(Context context, String pkg) {
        Response response = NetworkJsonHolder.execute(NetworkJsonHolder.getApiService().getRegions(pkg));
        Log.d("ProxyConfigUtil", "requestRegins: response=" + response);
        // Returns null for no response or an unsuccessful one, so the caller falls back to the
        // cache.
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        return (ReginsBean) response.data();
    }

    private static NodeBeanWrapper requestNodes(String pkg, String region, int vipFlag) {
        Response response = NetworkJsonHolder.execute(NetworkJsonHolder.getApiService().getNodes(pkg, region, vipFlag));
        Log.d("ProxyConfigUtil", "requestNodes: response=" + response);
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        return (NodeBeanWrapper) response.data();
    }

    /**
     * 从服务器加载应用配置
     *
     * @return 应用配置，失败时返回null
     */
    public static PkgAttrBeanWrapper loadPkgAttrs(Context context, List<String> pkgs) {
        if (pkgs == null || pkgs.isEmpty()) {
            Log.e("ProxyConfigUtil", "getPkgAttr: pkgs is null or empty");
            return null;
        }

        try {
            JSONArray infos = new JSONArray();
            for (String pkg : pkgs) {
                String signInfo = AppHelper.getSignString(AppHelper.getSignature(context, pkg));
                // Packages with an empty signature string are skipped, so the request can go out
                // with an empty pkgInfos array.
                if (TextUtils.isEmpty(signInfo)) {
                    Log.d("ProxyConfigUtil", "getPkgAttr: get sign of pkg:" + pkg + " failed");
                    continue;
                }
                JSONObject info = new JSONObject();
                info.put("pkg", pkg);
                info.put("sign", signInfo);
                infos.put(info);
            }
            // Body shape: {"pkgInfos":[{"pkg":...,"sign":...}]}.
            JSONObject object = new JSONObject();
            object.put("pkgInfos", infos);
            okhttp3.RequestBody body = NetworkJsonHolder.jsonToRequestBody(object);
            Response response = NetworkJsonHolder.execute(NetworkJsonHolder.getApiService().getPkgAttr(body));
            Log.d("ProxyConfigUtil", "getPkgAttr: response=" + response);
            if (response == null || !response.isSuccessful()) {
                return null;
            }
            return (PkgAttrBeanWrapper) response.data();
        } catch (Exception e) {
            // Any exception while signing, building the JSON or requesting is logged, and the
            // method returns null.
            Log.e("ProxyConfigUtil", "getPkgAttr: ex=" + e.getMessage(), e);
        }
        return null;
    }

    public static void applyProxyInfo(NodeBeanWrapper.NodeBean nodeBean,
                                      ShowProxyInfoBean proxyInfoBean) {
        // If either argument is null, the method logs and leaves the node unchanged.
        if (nodeBean == null || proxyInfoBean == null) {
            Log.e("ProxyConfigUtil", "setRegionBeanNewProxy: nodeBean is null or proxyInfoBean is null");
            return;
        }
        nodeBean.setIp(proxyInfoBean.getIp());
        // port and groupid go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException after the IP has already been set.
        nodeBean.setPort(Integer.parseInt(proxyInfoBean.getPort()));
        nodeBean.setKey(proxyInfoBean.getKey());
        nodeBean.setGroupid(Integer.parseInt(proxyInfoBean.getGroupid()));
        nodeBean.setUp(proxyInfoBean.getUp());
        nodeBean.setOutUp(proxyInfoBean.getOutUp());
    }

    /**
     * 获取运营商检测域名，解析其IP并缓存
     */
    public static void fetchServiceProviderIp(Context context) {
        try {
            // 网络未连接时不请求
            if (!NetworkUtil.isNetworkAvailable(context)) {
                return;
            }
            // The server switch named operatorDetectDomain supplies the domain to resolve.
            String cmd = "operatorDetectDomain";
            Response response = NetworkJsonHolder.execute(NetworkJsonHolder.getApiService()
                    .getCommonSwitch(cmd));
            if (response == null || !response.isSuccessful() || response.data() == null) {
                Log.e("ProxyConfigUtil", "fetchServiceProviderIp: error response = " + response);
                return;
            }
            CommonSwitch data = (CommonSwitch) response.data();
            String dnsDomain = data.getDnsDomain();
            if (TextUtils.isEmpty(dnsDomain)) {
                return;
            }
            // Resolves the domain with a DnsResolver built with 2000L; nothing is stored if it
            // returns null or no addresses.
            List<InetAddress> inetAddresses = new DnsResolver(2000L).lookup(dnsDomain);
            if (inetAddresses != null && inetAddresses.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                // The addresses are joined with commas and the trailing comma is removed; for
                // example, addresses A and B give "A,B".
                for (InetAddress item : inetAddresses) {
                    stringBuilder.append(item.getHostAddress() + ",");
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                // Overwrites dns_ip_info in the sp_config store; any early return leaves the
                // earlier value in place.
                SpUtils.getInstance(context, "sp_config").putString("dns_ip_info", stringBuilder.toString());
                LogUtil2.d("ProxyConfigUtil", "fetchServiceProviderIp: response " + response + ", data = " + data
                  + " ip " + stringBuilder.toString());
            } else {
                Log.e("ProxyConfigUtil", "fetchServiceProviderIp: empty list = " + inetAddresses + ", data = " + data);
            }
        } catch (Exception e) {
            // Network, parsing and DNS failures are printed and swallowed, so the caller gets no
            // signal that the fetch failed.
            e.printStackTrace();
        }
    }
}
