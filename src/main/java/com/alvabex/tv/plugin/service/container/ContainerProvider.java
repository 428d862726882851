package com.alvabex.tv.plugin.service.container;

import android.view.ViewGroup;

/**
 * A screen that lends its view container to overlays, and tells where it was entered from.
 */
public interface ContainerProvider {

    ViewGroup getContainer(boolean contentView);

    String getEnterFrom();
}
