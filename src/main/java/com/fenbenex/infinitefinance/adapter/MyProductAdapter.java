package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.MyProductListInfo;
import com.fenbenex.infinitefinance.utils.PicassoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的产品adapter
 */
public class MyProductAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyProductListInfo> mList;
    private LayoutInflater mInflater;

    public MyProductAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<MyProductListInfo>();
    }

    /**
     * 清空列表, 不刷新; 调用方随后 addList
     */
    public void reset() {
        mList.clear();
    }

    /**
     * 添加列表, 空列表不处理
     * @param list
     */
    public void addList(List<MyProductListInfo> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyProductListInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_product, parent, false);
            vh.mTxtName = (TextView) convertView.findViewById(R.id.text_name);
            vh.mImg = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MyProductListInfo product = mList.get(position);
        vh.mTxtName.setText(product.getProduct_name());

        // 产品头像, 以 context 为 tag, 页面关闭时一起取消
        String img = product.getProduct_img() == null ? null : product.getProduct_img().getImg3();
        Picasso.with(mContext)
                .load(PicassoHelper.parseUrl(img))
                .fit()
                .centerCrop()
                .tag(mContext)
                .into(vh.mImg);
        return convertView;
    }

    class ViewHolder {
        TextView mTxtName;
        ImageView mImg;
    }
}
