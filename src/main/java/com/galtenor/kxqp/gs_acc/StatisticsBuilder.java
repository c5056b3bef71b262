package com.galtenor.kxqp.gs_acc;

import android.content.Context;

import com.android.staticslio.bean.StatisticBean;
import com.android.staticslio.manager.helper.StatisticsManagerHelper;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.kxqp.sdk.StatisticsBase;
import com.galtenor.kxqp.util.LogUtil;

/**
 * Fluent builder. builder() must be called first; until then every setter is a no-op and build
 * uploads nothing.
 */
public class StatisticsBuilder {

	private StatisticBean mBean;

	private StatisticsBuilder() {
	}

	public static StatisticsBuilder getInstance() {
		return new StatisticsBuilder();
	}

	public StatisticsBuilder builder() {
		mBean = new StatisticBean();
		return this;
	}

	public StatisticsBuilder setId(int id) {
		if (mBean != null) {
			mBean.setId(id);
		}
		return this;
	}

	private final static int MODE_UPLOAD_IMMEDIATE = 0x1 << 30;
	private final static int MODE_SHIFT = 30;

	/**
	 * When isImmediate is false the id is left unchanged. Bit 30 is added, not ORed: id 5 gives
	 * 0x40000005, but an id already holding bit 30 gives 0x80000000, which is negative.
	 */
	public StatisticsBuilder setId(int id, boolean isImmediate) {
		if (mBean != null && isImmediate) {
			mBean.setId((0x1 << MODE_SHIFT) + id);
		}
		return this;
	}

	public StatisticsBuilder setPriKey1(int priKey1) {
		if (mBean != null) {
			mBean.setPriKey1(priKey1);
		}
		return this;
	}

	public StatisticsBuilder setPriKey2(int priKey2) {
		if (mBean != null) {
			mBean.setPriKey2(priKey2);
		}
		return this;
	}

	public StatisticsBuilder setPriKey3(int priKey3) {
		if (mBean != null) {
			mBean.setPriKey3(priKey3);
		}
		return this;
	}

	public StatisticsBuilder setPriKey4(int priKey4) {
		if (mBean != null) {
			mBean.setPriKey4(priKey4);
		}
		return this;
	}

	/**
	 * The no-argument key setters store 1 as a flag.
	 */
	public StatisticsBuilder setIntKey0() {
		if (mBean != null) {
			mBean.setIntKey0(1);
		}
		return this;
	}

	public StatisticsBuilder setIntKey0(int value) {
		if (mBean != null) {
			mBean.setIntKey0(value);
		}
		return this;
	}

	public StatisticsBuilder setIntKey1() {
		if (mBean != null) {
			mBean.setIntKey1(1);
		}
		return this;
	}

	public StatisticsBuilder setIntKey1(int value) {
		if (mBean != null) {
			mBean.setIntKey1(value);
		}
		return this;
	}

	public StatisticsBuilder setIntKey2() {
		if (mBean != null) {
			mBean.setIntKey2(1);
		}
		return this;
	}

	public StatisticsBuilder setIntKey3() {
		if (mBean != null) {
			mBean.setIntKey3(1);
		}
		return this;
	}

	public StatisticsBuilder setIntKey4() {
		if (mBean != null) {
			mBean.setIntKey4(1);
		}
		return this;
	}
	public StatisticsBuilder setIntKey5() {
		if (mBean != null) {
			mBean.setIntKey5(1);
		}
		return this;
	}

	public StatisticsBuilder setIntKey6() {
		if (mBean != null) {
			mBean.setIntKey6(1);
		}
		return this;
	}

	public StatisticsBuilder setIntKey7() {
		if (mBean != null) {
			mBean.setIntKey7(1);
		}
		return this;
	}

	public StatisticsBuilder setIntKey8() {
		if (mBean != null) {
			mBean.setIntKey8(1);
		}
		return this;
	}

	public StatisticsBuilder setIntKey9() {
		if (mBean != null) {
			mBean.setIntKey9(1);
		}
		return this;
	}

	public StatisticsBuilder setLongKey1(long longKey1) {
		if (mBean != null) {
			mBean.setLongKey1(longKey1);
		}
		return this;
	}

	public StatisticsBuilder setLongKey2(long longKey2) {
		if (mBean != null) {
			mBean.setLongKey2(longKey2);
		}
		return this;
	}

	public StatisticsBuilder setStringKey1(String stringKey1) {
		if (mBean != null) {
			mBean.setStringKey1(stringKey1);
		}
		return this;
	}

	public StatisticsBuilder setStringKey2(String stringKey2) {
		if (mBean != null) {
			mBean.setStringKey2(stringKey2);
		}
		return this;
	}

	/**
	 * Stored in extra. It appears in the log line and in the forbid message.
	 */
	public StatisticsBuilder setDescription(String description) {
		if (mBean != null) {
			mBean.extra = description;
		}
		return this;
	}

	public void log(StatisticBean bean) {
		if(bean.isReady()) {
			LogUtil.d("StatisticBean", String.format("%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s",
					bean.extra,
					bean.getPriKey1(), bean.getPriKey2(),
					bean.getIntKey0(), bean.getIntKey1(),
					bean.getStringKey1(), bean.getStringKey2(),
					bean.getLongKey1(), bean.getLongKey2()));
		}
	}

	/**
	 * The value goes into setEnabled, and build skips the upload when isEnabled is true.
	 */
	public StatisticsBuilder setForbid(boolean forbidThisTime) {
		if(mBean != null) {
			mBean.setEnabled(forbidThisTime);
		}
		return this;
	}

	/**
	 * Runs on the statistic pool and reads mBean when the task runs, so setters called after build
	 * still apply. If the id is not ready, it is derived from priKey1.
	 */
	public void build(final Context context) {
		ThreadPool.statistic(new Runnable() {
			@Override
			public void run() {
				if(context != null && mBean != null) {
					StatisticsManagerHelper helper = StatisticsManagerHelper.create(context, "com.android.staticslio.StatisticsManager");
					if(helper != null) {
						if(!mBean.isReady()) {
							mBean.setId(StatisticsBase.getIdForPriKey(mBean.getPriKey1()));
						}
						log(mBean);
						if(mBean.isEnabled()) {
							LogUtil.d("StatisticBean", "StatisticBean isForbid " + mBean.extra);
						} else {
							helper.upload(mBean);
						}
					}
				}
			}
		});
	}

	/**
	 * Same flow as build, but the bean goes through uploadImmediate.
	 */
	public void buildImmediate(final Context context) {
		ThreadPool.statistic(new Runnable() {
			@Override
			public void run() {

				if (context != null && mBean != null) {
					StatisticsManagerHelper helper = StatisticsManagerHelper.create(context, "com.android.staticslio.StatisticsManager");
					if (helper != null) {
						if(!mBean.isReady()) {
							mBean.setId(StatisticsBase.getIdForPriKey(mBean.getPriKey1()));
						}
						log(mBean);
						if(mBean.isEnabled()) {
							LogUtil.d("StatisticBean", "StatisticBean isForbid " + mBean.extra);
						} else {
							helper.uploadImmediate(mBean);
						}
					}
				}
			}
		});
	}

	/**
	 * getInstance does not use this holder; it returns a new builder on every call.
	 */
	private static class StatisticsBuilderHolder {
		private static StatisticsBuilder mInstance = new StatisticsBuilder();
	}
}
