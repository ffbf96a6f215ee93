package cn.dallabex.nixan.beauty.model;

import java.util.List;

/** What the beauty panel offers: its background colour and its tabs. */
public class BeautyInfo {
    private String beautyBg;
    /**
     * The list is stored as given, not copied, so the caller's later changes to it show here.
     */
    private final List<TabInfo> beautyTabList;

    /**
     * The panel shows only the first tab, so the list must hold at least one.
     */
    public BeautyInfo(String beautyBg, List<TabInfo> beautyTabList) {
        this.beautyBg = beautyBg;
        this.beautyTabList = beautyTabList;
    }

    public String getBeautyBg() {
        return beautyBg;
    }

    /** A colour as "#AARRGGBB" or "#RRGGBB". */
    public void setBeautyBg(String beautyBg) {
        this.beautyBg = beautyBg;
    }

    public List<TabInfo> getBeautyTabList() {
        return beautyTabList;
    }
}
