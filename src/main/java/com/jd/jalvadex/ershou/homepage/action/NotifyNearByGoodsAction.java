package com.jd.jalvadex.ershou.homepage.action;

import com.jd.jalvadex.ershou.domain.ItemCategory;

/**
 * Asks the list to reload for the given category; null reloads with the current one.
 */
public class NotifyNearByGoodsAction {
    private ItemCategory itemCategory;

    public NotifyNearByGoodsAction(ItemCategory itemCategory) {
        this.itemCategory = itemCategory;
    }

    public ItemCategory getItemCategory() {
        return itemCategory;
    }
}
