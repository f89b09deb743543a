package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq (no registry serves it): a request the app sends to the
 * WeChat app through IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
