package com.galtenor.kxqp.statistics.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

/**
 * The base of the app's own BI event beans: the app's common info, as the SDK's event beans carry it.
 */
public class BiBaseBean extends AppBaseInfo {
}
