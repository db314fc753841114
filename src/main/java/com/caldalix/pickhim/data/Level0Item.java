/*
 * Top-level expandable row for a multi-type list adapter. It reports level 0 and the common
 * level-0 item type, and holds child BaseMultiItemEntity rows through its base class. It carries
 * either a title with a subtitle or a title with a parent Product.
 */
package com.caldalix.pickhim.data;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity;

 /* 初始个体节点Item（大类）  Level 为0*/
public class Level0Item extends AbstractExpandableItem<BaseMultiItemEntity> implements MultiItemEntity {

    public String title;
    public String subTitle;
    public Product parentProd;

    /**
     * parentProd stays null when this constructor is used.
     */
    public Level0Item(String title, String subTitle) {
        this.subTitle = subTitle;
        this.title = title;
    }

    /**
     * subTitle stays null here, and the Product becomes parentProd.
     */
    public Level0Item(String title, Product prodComment) {
        this.title = title;
        parentProd = prodComment;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return BaseMultiItemEntity.Companion.getCOMMON_TYPE_ITEM_0();
    }
}
