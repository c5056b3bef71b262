/*
 * Maps a TTFeedAd to a RenderBean. The ad's image mode and view size choose an integer render
 * type. The title, description, logo, icon URL, first valid image URL and an app flag are then
 * copied over. A null ad yields an empty bean.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.List;

public final class TtFeedAdConverter {
	public static RenderBean toRenderBean(TTFeedAd ttNativeAd) {
		RenderBean res = new RenderBean();
		if (ttNativeAd == null)
			return res;

		AnyLogUtil.d("TTFeedUtils", "transferRenderType: " + ttNativeAd.getImageMode() + ", " + ttNativeAd.getAdViewWidth() + ", " + ttNativeAd.getAdViewHeight());
		int type = 0;
		// With no reported view size the mode alone decides: 5 and 166 give 3, 15 gives 4, and
		// unlisted modes leave 0.
		if (ttNativeAd.getAdViewWidth() == 0 || ttNativeAd.getAdViewHeight() == 0) {
			switch (ttNativeAd.getImageMode()) {
			case 16:
				type = 2;
				break;
			case 15:
				type = 4;
				break;
			case 5:
			case 166:
				type = 3;
				break;
			case 2:
			case 3:
			case 4:
				type = 1;
				break;
			}
		} else {
			// Here modes 5, 15 and 166 depend on shape: 640 wide by 960 high gives 4, while 960 by
			// 640 or a square gives 3.
			switch (ttNativeAd.getImageMode()) {
			case 5:
			case 15:
			case 166:
				if (ttNativeAd.getAdViewWidth() < ttNativeAd.getAdViewHeight())
					type = 4;
				else
					type = 3;
				break;
			case 16:
				type = 2;
				break;
			case 2:
			case 3:
			case 4:
				type = 1;
				break;
			default:
				type = 0;
				break;
			}
		}
		String imageUrl = null;
		List<TTImage> image = ttNativeAd.getImageList();
		if (image != null && !image.isEmpty()) {
			// Only the first image is checked; if it is null or invalid, the image URL stays null.
			TTImage image1 = image.get(0);
			if (image1 != null && image1.isValid()) {
				imageUrl = image1.getImageUrl();
			}
		}
		res.setType(type);
		res.setTitle(ttNativeAd.getTitle());
		res.setDescription(ttNativeAd.getDescription());
		// The guard lets a logo failure leave the logo unset while the rest of the bean is still
		// filled.
		try {
			res.setAdLogoBitmap(ttNativeAd.getAdLogo());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (ttNativeAd.getIcon() != null) {
			res.setAdIconUrl(ttNativeAd.getIcon().getImageUrl());
		}
		res.setApp(ttNativeAd.getInteractionType() == 4);
		res.setImageUrl(imageUrl);

		return res;
	}

}
