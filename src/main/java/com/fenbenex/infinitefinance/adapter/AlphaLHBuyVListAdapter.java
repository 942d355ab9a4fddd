/*
 * Feeds a RecyclerView with AlphaStockPool rows showing name, code and up to two section labels.
 * The list passed to the constructor is kept by reference and read on every count and bind.
 * Holders look up their views once in onCreateViewHolder. onBindViewHolder fills them and sets a
 * click listener that opens StockPoolActivity for the bound stock, marked as the ALPHA_LH pool.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.StockPoolActivity;
import com.fenbenex.infinitefinance.bean.AlphaStockPool;
import com.fenbenex.infinitefinance.log.Logger;

import java.util.List;

public class AlphaLHBuyVListAdapter extends RecyclerView.Adapter<AlphaLHBuyVListAdapter.ViewHolder> {

	private static final String TAG = "AlphaVipBuyVListAdapter";
	private LayoutInflater mInflater;
	private List<AlphaStockPool> mDatas;
	private Context context;
	private String product_id;
	/**
	 * Calls toString on every item while constructing, so the list and each of its elements must
	 * be non-null.
	 */
	public AlphaLHBuyVListAdapter(Context context,
			List<AlphaStockPool> datats) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
		Logger.debug(TAG, "----AlphaVipBuyVListAdapter");
		for (AlphaStockPool stockPool : mDatas) {
			Logger.debug(TAG, "stockPool.toString()=" + stockPool.toString());
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// Child views are found once per holder here, so binding only has to set content.
		View view = mInflater.inflate(R.layout.layout_alpha_lh_buy_stockpool,
                viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.tv_alpha_lh_buy_stockpool = (TextView) view
				.findViewById(R.id.tv_alpha_lh_buy_stockpool);
		viewHolder.tv_alpha_lh_buy_stockcode = (TextView) view.findViewById(R.id.tv_alpha_lh_buy_stockcode);
		viewHolder.tv_alpha_lh_buy_section_one = (TextView) view.findViewById(R.id.tv_alpha_lh_buy_section_one);
		viewHolder.tv_alpha_lh_buy_section_two = (TextView) view.findViewById(R.id.tv_alpha_lh_buy_section_two);

		viewHolder.ll_alpha_lh_stockpool_item = (LinearLayout) view
				.findViewById(R.id.ll_alpha_lh_stockpool_item);
		viewHolder.ll_alpha_lh_number = (LinearLayout)view.findViewById(R.id.ll_alpha_lh_number);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {

		final AlphaStockPool stockPool = mDatas.get(i);
		// A fresh listener is set on each bind and captures this position's item, so a recycled
		// row opens the stock it currently shows.
		viewHolder.ll_alpha_lh_stockpool_item
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StockPoolActivity.class);
				intent.putExtra("ALPHA_STOCK_POOL", "ALPHA_LH");
				intent.putExtra("stock_code", stockPool.getStock_code());
				context.startActivity(intent);
			}
		});
		viewHolder.tv_alpha_lh_buy_stockpool.setText(stockPool.getStock_name());
		viewHolder.tv_alpha_lh_buy_stockcode.setText(stockPool.getStock_code());
		
		
		// One section name shows only the first label and collapses the second to zero size; two
		// show both, giving the second its size back; any other count hides both.
		String names[] = stockPool.getStock_section().getSection_name();
		if(names.length==1){

			viewHolder.tv_alpha_lh_buy_section_one.setVisibility(View.VISIBLE);
			viewHolder.tv_alpha_lh_buy_section_one.setText(names[0]);

			viewHolder.tv_alpha_lh_buy_section_two.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp2 = viewHolder.tv_alpha_lh_buy_section_two.getLayoutParams();
			lp2.width = 0;
			lp2.height = 0;

		} else if(names.length==2){
			viewHolder.tv_alpha_lh_buy_section_one.setVisibility(View.VISIBLE);
			viewHolder.tv_alpha_lh_buy_section_two.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp2 = viewHolder.tv_alpha_lh_buy_section_two.getLayoutParams();
			lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			viewHolder.tv_alpha_lh_buy_section_one.setText(names[0]);
			viewHolder.tv_alpha_lh_buy_section_two.setText(names[1]);
		}else{
			viewHolder.tv_alpha_lh_buy_section_one.setVisibility(View.GONE);
			viewHolder.tv_alpha_lh_buy_section_two.setVisibility(View.GONE);
		}

		// Each bind sets the heights of both containers back to WRAP_CONTENT, so the row sizes to
		// its content whatever height its params held before.
		ViewGroup.LayoutParams lp = viewHolder.ll_alpha_lh_number.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.LayoutParams lp1 = viewHolder.ll_alpha_lh_stockpool_item.getLayoutParams();
		lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Holds the row's views; onCreateViewHolder fills the fields, not this constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout ll_alpha_lh_stockpool_item;
		TextView tv_alpha_lh_buy_section_one,
		tv_alpha_lh_buy_section_two;
		TextView tv_alpha_lh_buy_stockpool,tv_alpha_lh_buy_stockcode;
		LinearLayout ll_alpha_lh_number;
		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

}
