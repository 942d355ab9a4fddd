/*
 * Feeds a list widget with rows of region names, showing either the province list or the city list
 * as fixed by the flag given at construction. Callers append data through the two add methods.
 * getCount, getItem and getView all read whichever list the flag selects, so filling the other
 * list has no visible effect. Rows reuse recycled views through a ViewHolder stored in the view
 * tag.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.database.financedatabase.City;
import com.fenbenex.infinitefinance.database.financedatabase.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市地区适配器
 */
public class ProvinceCityAdapter extends BaseAdapter {
    private List<Province> mProvinceList;
    private List<City> mCityList;
    private LayoutInflater mInflater;
    /**
     * 是否为省份
     */
    private boolean isProvince;

    public ProvinceCityAdapter(Context context, boolean isProvince) {
        this.mInflater = LayoutInflater.from(context);
        this.isProvince = isProvince;
        mProvinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
    }

    /**
     * Appends without notifying, so rows refresh only after the caller calls notifyDataSetChanged.
     */
    public void addProvinceList(List<Province> data) {
        mProvinceList.addAll(data);
    }

    public void addCityList(List<City> data) {
        mCityList.addAll(data);
    }

    @Override
    public int getCount() {
        return isProvince ? mProvinceList.size() : mCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return isProvince ? mProvinceList.get(position) : mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the tag, so the view lookups run once per inflated
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_area, parent, false);
            holder.mTxtArea = (TextView) convertView.findViewById(R.id.text_chosen_area);
            holder.mDivider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isProvince) {
            Province item = mProvinceList.get(position);
            holder.mTxtArea.setText(item.getProvince_name());
        } else {
            City item = mCityList.get(position);
            holder.mTxtArea.setText(item.getCity_name());
        }

        // The last row hides its divider. The else branch is needed because a recycled view may
        // come from a former last row whose divider is still gone.
        if (position == getCount() - 1) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView mTxtArea;
        public View mDivider;
    }
}
