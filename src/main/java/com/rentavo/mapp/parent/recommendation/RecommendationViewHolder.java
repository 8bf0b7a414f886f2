/*
 * Caches the views of one recommendation or category row, together with the adapter that created
 * it. An adapter can then refill a recycled row without looking its views up again. All view
 * fields are public so the adapters can fill and read them directly.
 */
package com.rentavo.mapp.parent.recommendation;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * view holder
 *
 * 优化手段： 提高listView的性能
 *
 * 主要对象：推荐、分类应用列表的一行（recommendationlistitem）
 *
 * 优化原理：用类ViewHolder在适配器中缓存事先指定的对象。
 */
public final class RecommendationViewHolder {

    public TextView idView;
    public ImageView iconView;
    public TextView nameView;
    public TextView reasonView;
    public TextView scoreView;
    public TextView sizeView;
    public TextView downloadView;
    /**
     * Holds a back-reference to the owning adapter. The view fields stay null until getView fills
     * them for a newly inflated row.
     */
    final BaseAdapter adapter;

    public RecommendationViewHolder(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
