/*
 * Keeps one GdtnewFactory per id and builds ad objects from it. getInstance stores factories in a
 * concurrent map and creates each one under a class lock on first request; construction also runs
 * GdtManager.init with the context. getAD chooses an ad class from the factory's platform id and
 * the requested category. setPersonalStatus passes the flag to the base class and then to the
 * SDK's GlobalSetting.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class GdtnewFactory extends AvdsFactory {

	private static final String TAG = "GdtnewFactory";

	/**
	 * Keyed by the id passed to getInstance; this class never removes entries.
	 */
	private static final Map<Integer, GdtnewFactory> adsFactoryMap = new ConcurrentHashMap<>();

	@Override
	public void initSdk(Context context) {

	}

	@Override
	public boolean setPersonalStatus(boolean status) {
		super.setPersonalStatus(status);
		AnyLogUtil.d("GdtManager", "setPersonalStatus: " + status);
		// The flag is inverted for the SDK: true sends 0, false sends 1.
		GlobalSetting.setPersonalizedState(!status ? 1 : 0);
		return true;
	}

	/**
	 * partnerId is not stored; only the map key ties the instance to its id.
	 */
	private GdtnewFactory(Context context, int partnerId) {
		super(context);
		GdtManager.init(context);
	}

	public static GdtnewFactory getInstance(Context context, int avdsId) {
		AnyLogUtil.v(TAG, TAG + "  getInstance");
		// The unlocked lookup skips the lock once an instance exists. The second lookup under the
		// lock stops two threads from both creating a factory for the same id.
		if (adsFactoryMap.get(avdsId) == null) {
			synchronized (GdtnewFactory.class) {
				if (adsFactoryMap.get(avdsId) == null) {
					GdtnewFactory factory = new GdtnewFactory(context, avdsId);
					adsFactoryMap.put(avdsId, factory);
				}
			}
		}
		AnyLogUtil.d(TAG, "getInstance: "+ avdsId + ", " + adsFactoryMap.get(avdsId));
		return adsFactoryMap.get(avdsId);
	}

	@Override
	public void destory() {
		super.destory();
	}

	@Override
	public <T> T getAD(int category) {
		// Same as getAD with no extras.
		return this.getAD(category, null);
	}

	@Override
	public <T> T getAD(int category, Map<String, Object> extras) {
		// extras is only logged and never changes the class returned. For example, platform id 36
		// with category 4 gives GdtRewardAdRender, while id 17 with category 1 gives null.
		int adPlatId = this.getAdPlatId();
		AnyLogUtil.v(TAG, "getAD type>>>" + category + ", " + extras + ", adPlatId = " + adPlatId);
		// Categories as the loaders ask for them: 1 native, 2 interstitial, 4 splash, 9 reward;
		// each platform id has its own classes. Unmatched combinations return null.
		if (adPlatId == 17) {
			switch (category) {
			case 2:
				return (T)new GdtNewInterstitialAvd(this);
			case 4:
				return (T)new GdtNewSplashAd(this);
			case 9:
				return (T)new GdtRewardAvd(this);
			default:
				break;
			}
		}
		else if (adPlatId == 36) {
			switch (category) {
			case 1:
				return (T)new GdtNewNativeAd(this);
			case 2:
				return (T)new GdtInterstitialAvd(this);
			case 4:
				return (T)new GdtRewardAdRender(this);
			default:
				break;
			}
		}
		else if (adPlatId == 86 || adPlatId == 123) {
			// Ids 86 and 123 share the same classes.
			switch (category) {
			case 1:
				return (T)new GdtShakeNativeAvd(this);
			case 2:
				return (T)new GdtShakeInterstitialAvd(this);
			case 4:
				return (T)new GdtShakeSplashAvd(this);
			default:
				break;
			}
		}
		return null;
	}

	@Override
	public String getJarVersion() {
		// version is inherited from the base class.
		return version;
	}
}
