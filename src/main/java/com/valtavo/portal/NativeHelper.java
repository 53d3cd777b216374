/*
 * Collects native ad views in the order their setters are called. It then links them into a chain
 * and starts loading at its head.
 */
package com.valtavo.portal;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NativeHelper {
    private Activity activity;
    private ViewGroup container;
    private AdmobNativeView admobNativeView1,admobNativeView2;
    private List<INativeAd> adList = new ArrayList<>();
    public NativeHelper(Activity activity, ViewGroup container){
        this.activity = activity;
        this.container = container;
    }

    /**
     * Appends rather than replaces, so calling it twice adds two views to the chain.
     */
    public void setAdmob1(String id, int size){
        admobNativeView1 = new AdmobNativeView(activity, container, id, size);
        adList.add(admobNativeView1);
    }

    public void setAdmob2(String id, int size){
        admobNativeView2 = new AdmobNativeView(activity, container, id, size);
        adList.add(admobNativeView2);
    }



    public void load(){
        if(adList.size()==0) return;
        // chain each ad to the next one as its fallback
        for(int i=0; i<adList.size()-1; i++) {
            INativeAd nativeAd = adList.get(i);
            INativeAd nextAd = adList.get(i+1);
            if (nativeAd != null) {
                nativeAd.setNextAd(nextAd);
            }
        }
        // Example: with both views set, the loop runs once to link view1 to view2, and then only
        // view1.load is called here. With one view, the loop does not run.
        adList.get(0).load();
    }
}
