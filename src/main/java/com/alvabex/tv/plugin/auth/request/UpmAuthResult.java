/*
 * Plain holder for one authorisation reply; -1 marks codes never filled.
 */
package com.alvabex.tv.plugin.auth.request;

public class UpmAuthResult
{
    public int httpCode = -1;
    public int code = -1;
    public String description = "";
    //服务返回的uuid
    public String uuid;
}
