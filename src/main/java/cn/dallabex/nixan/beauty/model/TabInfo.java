package cn.dallabex.nixan.beauty.model;

import java.util.List;

/** One tab of the beauty panel: the effects it offers. */
public class TabInfo {
    private final List<ItemInfo> tabItemList;

    /**
     * Stored as given; the panel looks items up by their position in it.
     */
    public TabInfo(List<ItemInfo> tabItemList) {
        this.tabItemList = tabItemList;
    }

    public List<ItemInfo> getTabItemList() {
        return tabItemList;
    }
}
