/*
 * Declares no members of its own, so all its state and behaviour come from
 * BaseShortSmallVideoCell.
 */
package com.alvabex.tv.plugin.library.common.model;

public final class ShortVideoCell extends BaseShortSmallVideoCell {
}
