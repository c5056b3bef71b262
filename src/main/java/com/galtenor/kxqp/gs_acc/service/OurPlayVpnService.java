/*
 * Starts and stops a local VPN interface in response to intent actions. Starting builds a tunnel
 * addressed with the device's first non-loopback IPv4 address. When none is found, it uses a fixed
 * private address and, where the API allows, excludes the installed apps so their traffic stays
 * off the tunnel. The open descriptor in localTunnel is the only state: it guards against a second
 * start, and the stop action, revocation and destruction all close it.
 */
package com.galtenor.kxqp.gs_acc.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.NativeAppRepository;
import com.galtenor.kxqp.gs_acc.util.PermissionUtil;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Description: VPN服务，获取不到本地ip时通过disallow方法排除本地已安装的应用
 */
public class OurPlayVpnService extends VpnService {

    private static final String TAG = "OurPlayVpnService";
    public static final String ACTION_START_VPN = "action_start_vpn";
    public static final String ACTION_STOP_VPN = "action_stop_vpn";

    private ParcelFileDescriptor localTunnel;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, leaves any existing tunnel as it is.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        Log.d(TAG, "action:" + intent.getAction());
        // Unknown actions fall through to START_STICKY without changes.
        switch (intent.getAction()) {
            case ACTION_START_VPN:
                startVpn();
                break;
            case ACTION_STOP_VPN:
                closeTunnel();
                stopSelf();
                // Not sticky, so the system does not recreate the service after an explicit stop.
                return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    private void closeTunnel() {
        if (localTunnel != null) {
            try {
                localTunnel.close();
                // Cleared only after a successful close, which is what lets startVpn build a new
                // tunnel.
                localTunnel = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRevoke() {
        // When the VPN is revoked, the descriptor is closed before the base handling runs.
        closeTunnel();
        super.onRevoke();
    }

    private void startVpn() {
        Builder builder = new Builder();
        PackageManager pm = getPackageManager();
        // A non-null descriptor means a tunnel is up, so nothing is rebuilt.
        if (localTunnel != null) {
            // The service is already running.
            return;
        }
        String ip = getIpAddress();
        if(ip == null){
            ip = "192.168.0.1";
            // addDisallowedApplication exists only from Lollipop on; the fixed address is used on
            // every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<PackageInfo> apps = new ArrayList<>();
                // Without permission to read the app list, the list stays empty and no app is
                // excluded.
                if (PermissionUtil.canReadAppList(getApplicationContext())) {
                    apps = NativeAppRepository.getInstance(getApplicationContext()).getLocalInstalledPackages(getApplicationContext(), true);
                }
                try {
                    // A NameNotFoundException ends the loop; apps already added stay excluded and
                    // the tunnel is still built.
                    for (PackageInfo info : apps) {
                        builder.addDisallowedApplication(info.packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        builder.addAddress(ip, 24);

        // establish() returns null when VPN permission has not been granted, leaving localTunnel
        // null so a later start tries again.
        localTunnel = builder.establish();
    }

    /**
     * 获取本地ip地址
     * @return 第一个非回环的IPv4地址，没有则返回null
     */
    public static String getIpAddress(){
        // Interfaces and addresses are scanned in the order the system lists them; IPv6 and
        // loopback addresses are skipped, and a SocketException yields null just as finding
        // nothing does.
        try{
            Enumeration<NetworkInterface> networkList = NetworkInterface.getNetworkInterfaces();
            while(networkList.hasMoreElements())
            {
                NetworkInterface ntwrkFace = networkList.nextElement();
                Enumeration<InetAddress> inetAdressList = ntwrkFace.getInetAddresses();
                while(inetAdressList.hasMoreElements())
                {
                    InetAddress inetAdress = inetAdressList.nextElement();
                    if (inetAdress instanceof Inet4Address
                            && !inetAdress.isLoopbackAddress()) {
                        return inetAdress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Closing here too releases the tunnel if the service is destroyed without the stop
        // action.
        closeTunnel();
        super.onDestroy();
    }
}
