// Stand-in for the WeChat SDK: a request from WeChat, which the stand-in never makes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
