package com.lanvezo.app.adsdk.api;

import java.io.Serializable;

/**
 * One material (image or video file) of an ad; see EMtrType for the kinds.
 */
public class Mtr implements Serializable {
    public static final long serialVersionUID = 1L;
}
