/*
 * Feeds ProductInfo cells to an AdapterView through BaseAdapter, one cell per product with an
 * image, name, short description, a price-or-status label and a badge. getView reuses convertView
 * when it is given one, keeping the looked-up child views in a ViewHolder stored as the view's
 * tag, and then fills every field for the product at that position. The label and badge follow
 * three cases: an is_right product, a paid product and a free one.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.PicassoHelper;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    List<ProductInfo> list;
    private static final String TAG = "GridViewAdapter";

    public GridViewAdapter(Context context, List<ProductInfo> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, because its size is read without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh cell, so it is inflated and its views are cached in the
        // tag; otherwise the tag already holds the holder from that earlier inflation.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent and without attaching, so the root's XML layout params are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_product_gridview_item, null, false);
            holder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_brief_desc = (TextView) convertView.findViewById(R.id.tv_product_brief_desc);
            holder.tv_right_unit = (TextView) convertView.findViewById(R.id.tv_right_unit);
            holder.iv_is_recommended = (ImageView) convertView.findViewById(R.id.iv_is_recommended);
            holder.fl_gridview_item = (RelativeLayout) convertView.findViewById(R.id.fl_gridview_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list != null) {
            ProductInfo productInfo = list.get(position);
            // Loads the product's img3 URL, passed through PicassoHelper.parseUrl, into the image
            // fitted and center-cropped, tagging the request with the context so requests with
            // that tag can be paused or cancelled together.
            Picasso.with(context).load(PicassoHelper.parseUrl(productInfo
                    .getProduct_img().getImg3())).fit().centerCrop().tag(context).into(holder.iv_img3);
            holder.tv_product_name.setText(productInfo.getProduct_name());
            holder.tv_product_brief_desc.setText(productInfo.getProduct_brief_desc());
            // An is_right product shows the alpha_yigou_icon badge and the view-now label
            // regardless of its price.
            if (productInfo.is_right()) {
                holder.iv_is_recommended.setImageResource(R.drawable.alpha_yigou_icon);
                // a recycled view may have been hidden before
                holder.iv_is_recommended.setVisibility(View.VISIBLE);
                holder.tv_right_unit.setText("立即查看");

            } else {
                // A price above 0 builds the label from ￥, the price, 元/ and right_unit; a price
                // of 0 or less shows the limited-time-free label instead.
                if (productInfo.getPrice() > 0) {
                    Logger.debug(TAG, "productInfo.getPrice()>0=" + productInfo.getPrice());
                    holder.tv_right_unit.setText("￥" + productInfo.getPrice() + "元/" + productInfo.getRight_unit());
                } else {
                    holder.tv_right_unit.setText("限时免费");
                    Logger.debug(TAG, "productInfo.getPrice()=" + productInfo.getPrice());
                }

                // Recommended products show the tuijian badge; others use INVISIBLE, which hides
                // the badge but keeps its space in the layout.
                if (productInfo.is_recommended()) {
                    holder.iv_is_recommended.setImageResource(R.drawable.tuijian);
                    holder.iv_is_recommended.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_is_recommended.setVisibility(View.INVISIBLE);
                }
            }

        }
        return convertView;
    }

    /**
     * Cached child views of one cell, attached to it with setTag.
     */
    private class ViewHolder {
        ImageView iv_img3;
        TextView tv_product_name;
        TextView tv_product_brief_desc;
        TextView tv_right_unit;
        ImageView iv_is_recommended;
        RelativeLayout fl_gridview_item;

    }
}
