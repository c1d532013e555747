/*
 * A purchase's fields; Welvaren.pay reads only sku and callbackInfo and passes them to billing.
 */
package com.welvaren.net;

public class WelvarenTradeInfo {
    public String serverId;
    public String callbackInfo;
    public String roleId;
    public boolean isShowMC;
    public String roleLevel;
    public String money;
    public String GWPublicKey;
    public String sku;
}
