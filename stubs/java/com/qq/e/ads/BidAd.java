// Stand-in for the Tencent GDT ad SDK, com.qq.e: called members only; it serves a simulated ad.
package com.qq.e.ads;

import com.qq.e.comm.pi.LADI;

import java.util.HashMap;
import java.util.Map;

/** Bidding state shared by the simulated ads. */
public abstract class BidAd implements LADI {
    public boolean valid = true;

    public boolean isValid() { return valid; }

    public int getECPM() { return -1; }

    public String getECPMLevel() { return ""; }

    public Map<String, Object> getExtraInfo() { return new HashMap<>(); }

    public void sendWinNotification(Map<String, Object> params) { }

    public void sendLossNotification(Map<String, Object> params) { }
}
