/*
 * Lists the APN kinds that HttpConnector detects; Unknow is its fallback.
 */
package com.rendabex.sdk;

/**
 * APN类型
 */
public enum ApnType {
    CMWAP, CMNET, Unknow, CTWAP, CTNET, _3GNET, _3GWAP
}
