/*
 * Holder for one category row's child views. ClassifyAdapter fills it once when the row is
 * inflated and stores it as the row's tag for reuse.
 */
package com.rentavo.mapp.parent.recommendation;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * view holder
 *
 * 优化手段： 提高listView的性能
 *
 * 主要对象：应用分类
 *
 * 优化原理：用类ViewHolder在适配器中缓存事先指定的对象。
 */
public final class ClassifyViewHolder {

    /**
     * ClassifyItemClickListener reads idView and titleView back to build the intent that opens the
     * category.
     */
    public TextView idView;
    public TextView titleView;
    public ImageView imageView;
    public TextView nameView;
    public TextView introView;
    final ClassifyAdapter adapter;

    public ClassifyViewHolder(ClassifyAdapter adapter) {
        this.adapter = adapter;
        this.idView = null;
        this.titleView = null;
        this.imageView = null;
        this.nameView = null;
        this.introView = null;
    }
}
