/*
 * Lists the user's products in a ListView, with a name and a Picasso-loaded image for each row.
 * Items come from the base class list, filled through reset and addList. Recycled rows keep their
 * ViewHolder in the view tag, so the lookups happen once per inflated row.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.MyProductListInfo;
import com.fenbenex.infinitefinance.utils.PicassoHelper;

import java.util.ArrayList;

/**
 * 我的产品adapter
 */
public class MyProductAdapter extends QLBaseAdapter<MyProductListInfo, ListView> {
    private LayoutInflater mInflater;

    public MyProductAdapter(Context context) {
        super(context, new ArrayList<MyProductListInfo>());
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated only when the ListView has no old row to reuse. Otherwise the cached
        // holder is read back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_product, parent, false);
            vh.mTxtName = (TextView) convertView.findViewById(R.id.text_name);
            vh.mImg = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MyProductListInfo product = list.get(position);
        vh.mTxtName.setText(product.getProduct_name());

        // 产品头像, 以 context 为 tag, 页面关闭时一起取消
        String img = product.getProduct_img() == null ? null : product.getProduct_img().getImg3();
        // Picasso replaces any earlier request on the same ImageView, so a recycled row does not
        // briefly finish loading the previous product's picture. fit and centerCrop size the
        // picture to the view.
        Picasso.with(context)
                .load(PicassoHelper.parseUrl(img))
                .fit()
                .centerCrop()
                .tag(context)
                .into(vh.mImg);
        return convertView;
    }

    class ViewHolder {
        TextView mTxtName;
        ImageView mImg;
    }
}
