package cn.dallabex.nixan.beauty.model;

/** One effect of the beauty panel: its name, which effect it is and its level (0-9). */
public class ItemInfo {
    public static final int ITEM_TYPE_SMOOTH = 0;
    public static final int ITEM_TYPE_WHITENESS = 1;
    /**
     * The panel applies any type other than smoothing or whitening as rosiness.
     */
    public static final int ITEM_TYPE_RUDDY = 2;

    private final int itemName;
    private final int itemType;
    /**
     * The only mutable field: the panel's seek bar writes the chosen level here before applying
     * it.
     */
    private int itemLevel;

    /** itemName is a string resource. */
    public ItemInfo(int itemName, int itemType, int itemLevel) {
        this.itemName = itemName;
        this.itemType = itemType;
        this.itemLevel = itemLevel;
    }

    public int getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(int itemLevel) {
        this.itemLevel = itemLevel;
    }
}
