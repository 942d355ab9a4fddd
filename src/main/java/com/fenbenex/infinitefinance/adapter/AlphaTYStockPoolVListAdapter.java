/*
 * Feeds a RecyclerView with AlphaStockPool rows of name, code and up to two section labels.
 * Tapping a row opens StockPoolActivity with the ALPHA_TY pool marker and the row's stock code.
 * The caller's list is kept by reference, so getItemCount and binding see whatever it currently
 * holds. Views are looked up once per holder and rebound on each onBindViewHolder.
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

import java.util.List;

public class AlphaTYStockPoolVListAdapter extends
		RecyclerView.Adapter<AlphaTYStockPoolVListAdapter.ViewHolder> {

	private static final String TAG = "ConsultantHListAdapter";
	private LayoutInflater mInflater;
	private List<AlphaStockPool> mDatas;
	private Context context;

	public AlphaTYStockPoolVListAdapter(Context context,
			List<AlphaStockPool> datats) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View view = mInflater.inflate(R.layout.layout_alpha_ty_stockpool,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.tv_alpha_ty_stockname = (TextView) view
				.findViewById(R.id.tv_alpha_ty_stockname);
		viewHolder.tv_alpha_ty_stockcode = (TextView) view
				.findViewById(R.id.tv_alpha_ty_stockcode);
		viewHolder.tv_alpha_ty_buy_section_one = (TextView) view
				.findViewById(R.id.tv_alpha_ty_buy_section_one);
		viewHolder.tv_alpha_ty_buy_section_two = (TextView) view
				.findViewById(R.id.tv_alpha_ty_buy_section_two);

		viewHolder.ll_alpha_ty_stockpool_item = (LinearLayout) view
				.findViewById(R.id.ll_alpha_ty_stockpool_item);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {

		final AlphaStockPool stockPool = mDatas.get(i);
		// The listener is replaced on every bind and captures this position's item, so a recycled
		// row opens the stock it currently shows.
		viewHolder.ll_alpha_ty_stockpool_item
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StockPoolActivity.class);
				intent.putExtra("ALPHA_STOCK_POOL", "ALPHA_TY");
				intent.putExtra("stock_code", stockPool.getStock_code());
				context.startActivity(intent);
			}
		});
		viewHolder.tv_alpha_ty_stockname.setText(stockPool.getStock_name());
		viewHolder.tv_alpha_ty_stockcode.setText(stockPool.getStock_code());
	
		String names[] = stockPool.getStock_section().getSection_name();
		// One name fills the first label, two names fill both, and any other count, including
		// zero, hides both. INVISIBLE keeps a hidden label's space, so the row layout does not
		// shift between counts.
		if(names.length==1){
			viewHolder.tv_alpha_ty_buy_section_one.setVisibility(View.VISIBLE);
			viewHolder.tv_alpha_ty_buy_section_one.setText(names[0]);
			viewHolder.tv_alpha_ty_buy_section_two.setVisibility(View.INVISIBLE);
		} else if(names.length==2){
			viewHolder.tv_alpha_ty_buy_section_one.setVisibility(View.VISIBLE);
			viewHolder.tv_alpha_ty_buy_section_two.setVisibility(View.VISIBLE);
		
			viewHolder.tv_alpha_ty_buy_section_one.setText(names[0]);
			viewHolder.tv_alpha_ty_buy_section_two.setText(names[1]);
		}else{
			viewHolder.tv_alpha_ty_buy_section_one.setVisibility(View.INVISIBLE);
			viewHolder.tv_alpha_ty_buy_section_two.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Holds the row's views; onCreateViewHolder fills the fields after construction.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView tv_alpha_ty_stockcode , tv_alpha_ty_stockname , tv_alpha_ty_buy_section_one ,
				tv_alpha_ty_buy_section_two;
		LinearLayout ll_alpha_ty_stockpool_item;
		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

}
