package com.obvizo.v2.modules.ads.data;

/**
 * A native ad, drawn by the app's own cells.
 */
public class GBNativeAd {
}
