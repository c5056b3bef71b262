// Stand-in for the WeChat open SDK's request base (the SDK's classes fail verification under Robolectric).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
