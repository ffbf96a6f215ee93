/*
 * Fills its row from a BeautyInfo and keeps the shown tab and the selected effect in fields that
 * the seek bar and item clicks read. The seek bar does nothing until setBeautyInfo has set a tab.
 * Each change goes through apply, which does nothing without a beauty manager, so setting the
 * manager before setBeautyInfo lets the first levels reach it.
 */
package cn.dallabex.nixan.beauty.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.beauty.model.BeautyInfo;
import cn.dallabex.nixan.beauty.model.ItemInfo;
import cn.dallabex.nixan.beauty.model.TabInfo;

import com.tencent.liteav.beauty.TXBeautyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A panel of beauty effects (smoothing, whitening, rosiness) applied to the pusher's beauty
 * manager: a row of effects, a seek bar for the chosen effect's level and a close button. The
 * listener is asked first; when it answers false the panel applies the change itself, and when
 * onClose answers false the panel hides itself.
 */
public class BeautyPanel extends LinearLayout {

    /**
     * Each callback answers true when it has handled the event itself; the tab position passed is
     * always 0, since only the first tab is shown.
     */
    public interface OnBeautyListener {
        void onTabChange(TabInfo tab, int position);

        boolean onClick(TabInfo tab, int tabPosition, ItemInfo item, int itemPosition);

        boolean onLevelChanged(TabInfo tab, int tabPosition, ItemInfo item, int itemPosition, int level);

        boolean onClose();
    }

    private final LinearLayout itemsLinear;
    private final SeekBar levelSeekBar;
    private TXBeautyManager beautyManager;
    private OnBeautyListener listener;
    private TabInfo tab;
    private int itemPosition;

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.beauty_panel, this);
        itemsLinear = findViewById(R.id.beauty_panel_items);
        levelSeekBar = findViewById(R.id.beauty_panel_level);
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count: the setProgress call in select reports fromUser false, so
                // showing an item's level does not write it back or apply it again.
                if (fromUser && tab != null) {
                    ItemInfo item = tab.getTabItemList().get(itemPosition);
                    if (listener == null || !listener.onLevelChanged(tab, 0, item, itemPosition, progress)) {
                        // Storing the level in the item first lets select show it again when the
                        // user returns to this effect.
                        item.setItemLevel(progress);
                        apply(item);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.beauty_panel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onClose()) {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public void setBeautyManager(TXBeautyManager beautyManager) {
        this.beautyManager = beautyManager;
    }

    /**
     * Builds fresh objects on each call: one tab with smoothing 4, whitening 1 and rosiness 0, on
     * a background of "#CC000000"; Arrays.asList gives a fixed-size list, though each item's level
     * can still change.
     */
    public BeautyInfo getDefaultBeautyInfo() {
        List<ItemInfo> items = Arrays.asList(
                new ItemInfo(R.string.beauty_panel_smooth, ItemInfo.ITEM_TYPE_SMOOTH, 4),
                new ItemInfo(R.string.beauty_panel_whiteness, ItemInfo.ITEM_TYPE_WHITENESS, 1),
                new ItemInfo(R.string.beauty_panel_ruddy, ItemInfo.ITEM_TYPE_RUDDY, 0));
        List<TabInfo> tabs = new ArrayList<>();
        tabs.add(new TabInfo(items));
        return new BeautyInfo("#CC000000", tabs);
    }

    /** Shows the info's effects on its first tab and applies their levels. */
    public void setBeautyInfo(BeautyInfo beautyInfo) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, and get(0)
        // needs at least one tab.
        setBackgroundColor(Color.parseColor(beautyInfo.getBeautyBg()));
        tab = beautyInfo.getBeautyTabList().get(0);
        if (listener != null) {
            listener.onTabChange(tab, 0);
        }
        itemsLinear.removeAllViews();
        for (int i = 0; i < tab.getTabItemList().size(); i++) {
            ItemInfo item = tab.getTabItemList().get(i);
            // Inflated with no parent, so the item's own layout parameters are replaced by the
            // weighted ones below, which share the row's width equally among the items.
            TextView itemText = (TextView) inflate(getContext(), R.layout.beauty_panel_item, null);
            itemText.setText(item.getItemName());
            final int position = i;
            itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || !listener.onClick(tab, 0, item, position)) {
                        select(position);
                    }
                }
            });
            itemsLinear.addView(itemText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Pushes each stored level to the manager at once, so the picture matches the panel
            // before the user touches anything.
            apply(item);
        }
        // Needs at least one item; with the default info this highlights smoothing and sets the
        // seek bar to 4.
        select(0);
    }

    public void setOnBeautyListener(OnBeautyListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        itemPosition = position;
        for (int i = 0; i < itemsLinear.getChildCount(); i++) {
            itemsLinear.getChildAt(i).setSelected(i == position);
        }
        levelSeekBar.setProgress(tab.getTabItemList().get(position).getItemLevel());
    }

    private void apply(ItemInfo item) {
        if (beautyManager == null) {
            return;
        }
        if (item.getItemType() == ItemInfo.ITEM_TYPE_SMOOTH) {
            beautyManager.setBeautyLevel(item.getItemLevel());
        } else if (item.getItemType() == ItemInfo.ITEM_TYPE_WHITENESS) {
            beautyManager.setWhitenessLevel(item.getItemLevel());
        } else {
            beautyManager.setRuddyLevel(item.getItemLevel());
        }
    }
}
