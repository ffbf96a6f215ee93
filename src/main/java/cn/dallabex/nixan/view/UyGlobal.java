/*
 * Loads the AlpEkran font from assets on first call and caches it statically. If loading throws,
 * it returns null and retries on the next call.
 */
package cn.dallabex.nixan.view;

import android.content.Context;
import android.graphics.Typeface;

public class UyGlobal {
    private static Typeface ugTypeface =null;
    public static Typeface getUgTypeface(Context context) {
        try {
            if(ugTypeface==null){
                ugTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/AlpEkran.ttf");
            }
        } catch (Exception e) {

        }
        return ugTypeface;
    }
}
