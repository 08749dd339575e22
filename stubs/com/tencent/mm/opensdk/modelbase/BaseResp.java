// Stand-in for the WeChat open SDK's response: error code and text.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
