// Stand-in for the map SDK's ItemizedOverlay: holds the items of a subclass and delivers a tap on an item to onTap(index).
package com.tianditu.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final List<Item> items = new ArrayList<>();

    /** 本替身不绘制标记，默认标记不保存 */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    /** 按 size() 和 createItem(i) 读入全部条目 */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    public final Item getItem(int position) {
        return items.get(position);
    }

    /** 条目 index 被点击 */
    protected boolean onTap(int index) {
        return false;
    }

    /** 点击地图上的点：恰好落在某条目上时交给 onTap(index) */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        for (int i = 0; i < items.size(); i++) {
            GeoPoint itemPoint = items.get(i).getPoint();
            if (itemPoint.getLatitudeE6() == p.getLatitudeE6() && itemPoint.getLongitudeE6() == p.getLongitudeE6()) {
                return onTap(i);
            }
        }
        return false;
    }
}
