/*
 * Lets a listener report its availability through one boolean query.
 */
package com.alvabex.tv.plugin.common.business.ad.controller;

public interface AdListener {
    boolean isAvailable();
}
