/*
 * List adapter for recommended apps. Each row comes from a string map in items, takes its icon
 * from a shared image cache, and shows a download button whose label, colour and listener depend
 * on the package state from AppFileHelper. When the cache finishes an image it messages this
 * adapter's handler, which calls notifyDataSetChanged so getView runs again and finds the drawable
 * cached. Button clicks go to separate download and update listeners, which locate the row through
 * the button's position tag and forward pageId and sourceId for reporting.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavo.mapp.R;
import com.rentavo.mapp.data.AppFileHelper;
import com.rentavo.mapp.tool.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精品推荐适配器，管理listView每一项显示
 *
 * 优化手段： 提高listView的性能和响应能力，图片异步缓存
 *
 * 主要对象：精品推荐
 *
 * 优化原理：使用自定义适配器，重复使用convertView，采用holder缓存事先指定的对象。
 */
public class AppRecommendAdapter extends BaseAdapter {

    /**
     * Static, so one cache serves every instance of this adapter in the process.
     */
    public static ImageCache imageLoader = new ImageCache();
    /**
     * Passed to the cache on every lookup; because it is static, changing it affects all instances
     * at once.
     */
    public static boolean showImages = true;

    private LayoutInflater inflater = null;

    /**
     * Rows are read by position in getView and in both click listeners; callers fill this list and
     * then call notifyDataSetChanged.
     */
    public List<Map<String, String>> items = new ArrayList<Map<String, String>>();

    // 监听事件接口
    private View.OnClickListener downloadListener = null;
    private View.OnClickListener updateListener = null;

    /**
     * Used by the click listeners to show toasts and to start the download service.
     */
    Context context = null;

    // 统计用的两个数据
    int pageId = 0;
    /**
     * Forwarded unchanged to LogService.reportChannelInfo by the download listener.
     */
    int sourceId = 0;

    /**
     * Handed to the image cache, so a finished load posts a redraw to the looper of the thread
     * that built the adapter.
     */
    public Handler handler = null;

    public AppRecommendAdapter(Context context, List<Map<String, String>> items,
                               int pageId, int sourceId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.pageId = pageId;
        this.sourceId = sourceId;
        // The handler and both listeners are created once and shared by all rows; a row is
        // identified by the Integer tag on its button, not by a captured variable.
        handler = new AppRecommendAdapterHandler(this);
        downloadListener = new AppRecommendDownloadClickListener(this);
        updateListener = new AppRecommendUpdateClickListener(this);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        RecommendationViewHolder holder = null;
        // convertView 缓冲区,当要显示的项被滑出屏幕外面时，系统会回收这些item，用来显示新的item
        if (convertView == null) {
            // New row: each child view is looked up once and kept in a holder set as the row's
            // tag, so recycled rows skip findViewById.
            holder = new RecommendationViewHolder(this);
            convertView = inflater.inflate(
                    R.layout.recommendationlistitem, null);
            holder.idView = (TextView) convertView
                    .findViewById(R.id.appIdTextView);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.appIconImageView);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.appNameTextView);
            holder.reasonView = (TextView) convertView
                    .findViewById(R.id.appReasonTextView);
            holder.scoreView = (TextView) convertView
                    .findViewById(R.id.appScoreTextView);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.appSizeTextView);
            holder.downloadView = (TextView) convertView
                    .findViewById(R.id.appDownloadTextView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendationViewHolder) convertView.getTag();
        }

        // This is set on every bind, recycled or not, because the listeners read it to pick the
        // row; a tag left over from an earlier position would act on another app.
        holder.downloadView.setTag(new Integer(position));
        holder.idView.setText(items.get(position).get("appId"));
        String imageUrl = items.get(position).get("appIconUrl");

        // Returns the cached drawable or null; on null the placeholder shows until the handler
        // triggers a rebind.
        Drawable cachedImage = imageLoader.getDrawable(imageUrl, showImages,
                handler);

        if (cachedImage == null) {
            holder.iconView.setImageResource(R.drawable.icon_load);
        } else {
            holder.iconView.setImageDrawable(cachedImage);
        }

        holder.nameView.setText(items.get(position).get("appName"));
        holder.sizeView.setText(items.get(position).get("appSize"));
        holder.reasonView.setText(items.get(position).get(
                "recommendateReason"));
        holder.scoreView.setText(items.get(position).get("appScore"));

        // State codes 0 to 4 map to download, downloading, install, installed and update; any
        // other value leaves the button as it is.
        int state = AppFileHelper.getAppState(items.get(position).get(
                ("packageName")));
        // The label has two leading spaces, and the download listener compares this exact text to
        // tell a download click from an update click.
        if (state == 0) {
            holder.downloadView.setText("  下载");
            holder.downloadView.setTextColor(Color.BLACK);
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn1);
            holder.downloadView.setClickable(true);
            holder.downloadView.setOnClickListener(downloadListener);

        } else if (state == 1) {
            // setClickable(false) stops taps while downloading, even though a listener set by an
            // earlier bind may still be attached.
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn2);
            holder.downloadView.setText("下载中");
            holder.downloadView.setTextColor(Color.GRAY);
            holder.downloadView.setClickable(false);

        } else if (state == 2) {
            // Install is the only state wired to updateListener rather than downloadListener.
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn2);
            holder.downloadView.setText("安装");
            holder.downloadView.setTextColor(Color.BLACK);
            holder.downloadView.setClickable(true);
            holder.downloadView.setOnClickListener(updateListener);
        } else if (state == 3) {
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn2);
            holder.downloadView.setText("已安装");
            holder.downloadView.setTextColor(Color.GRAY);
            holder.downloadView.setClickable(false);
        } else if (state == 4) {
            // Update shares downloadListener; the "  更新" label, with its two leading spaces, makes
            // that listener log an update and remove the package from AppState.updateItems.
            holder.downloadView.setText("  更新");
            holder.downloadView.setBackgroundResource(R.drawable.setup_btn1);
            holder.downloadView.setTextColor(Color.BLACK);
            holder.downloadView.setClickable(true);
            holder.downloadView.setOnClickListener(downloadListener);
        }

        return convertView;
    }

}
