/*
 * Empty helper class with no fields or methods.
 */
package com.lanvezo.ott.proxy.authen;

public class ProxyHelper {
}
