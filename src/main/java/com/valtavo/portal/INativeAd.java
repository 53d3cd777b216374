/*
 * Contract for a native ad that can load itself and be linked to a next ad, plus three size codes.
 */
package com.valtavo.portal;

public interface INativeAd {
    public final static  int  SIZE_100 = 1;
    public final static  int  SIZE_120 = 2;
    public final static  int  SIZE_300 = 3;
    public abstract void load();
    public abstract void setNextAd(INativeAd nextAd);
}
