// Stand-in for the bullet container's PopupConfig: settings of a popup service.
package com.bytedance.ies.bullet.service.base;

public class PopupConfig {
}
