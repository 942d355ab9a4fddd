/*
 * Feeds a RecyclerView with AlphaVipStockPool rows: name, code, status, close price, change, add
 * time, add price, and a nested vertical list of notes. Each bind colors the status by its buy or
 * sell label, and colors the price and change by the sign of the percentage change. Floats are
 * formatted through valueOf to at least two decimals. The item's HTML content is parsed with Jsoup
 * into StockPoolContent entries that feed an AlphaVipStockPoolContentVListAdapter. Tapping a row
 * opens StockPoolActivity with the ALPHA_VIP marker and the stock code.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.StockPoolActivity;
import com.fenbenex.infinitefinance.bean.AlphaVipStockPool;
import com.fenbenex.infinitefinance.bean.StockPoolContent;
import com.fenbenex.infinitefinance.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AlphaVipBuyVListAdapter extends RecyclerView.Adapter<AlphaVipBuyVListAdapter.ViewHolder> {

	private static final String TAG = "AlphaVipBuyVListAdapter";
	private LayoutInflater mInflater;
	private List<AlphaVipStockPool> mDatas;
	private Context context;
	private String product_id;
	/**
	 * Keeps the caller's list by reference and logs each item's content, so the list must be
	 * non-null.
	 */
	public AlphaVipBuyVListAdapter(Context context,
			List<AlphaVipStockPool> datats) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
		Logger.debug(TAG, "----AlphaVipBuyVListAdapter");
		for (AlphaVipStockPool stockPool : mDatas) {
			Logger.debug(TAG, "stockPool.getContent()=" + stockPool.getContent());
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View view = mInflater.inflate(R.layout.layout_alphavip_stockpool_list,
                viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.iv_alpha_vip_arrow = (ImageView) view
				.findViewById(R.id.iv_alpha_vip_arrow);
		viewHolder.tv_alphavip_stock_name = (TextView) view.findViewById(R.id.tv_alphavip_stock_name);
		viewHolder.tv_alphavip_stock_code = (TextView) view
				.findViewById(R.id.tv_alphavip_stock_code);
		viewHolder.tv_alphavip_close = (TextView) view.findViewById(R.id.tv_alphavip_close);
		viewHolder.tv_alphavip_updown = (TextView) view
				.findViewById(R.id.tv_alphavip_updown);
		viewHolder.tv_alphavip_add_time = (TextView) view
				.findViewById(R.id.tv_alphavip_add_time);
		viewHolder.tv_alphavip_add_price = (TextView) view
				.findViewById(R.id.tv_alphavip_add_price);
		viewHolder.tv_alphavip_status = (TextView) view
				.findViewById(R.id.tv_alphavip_status);
		viewHolder.rl_alpha_vip_stockpool_item = (LinearLayout) view
				.findViewById(R.id.rl_alpha_vip_stockpool_item);
		viewHolder.recyc_v_stockpool_content = (RecyclerView) view
				.findViewById(R.id.recyc_v_stockpool_content);
		// Each holder gets its own vertical LinearLayoutManager, set once. A RecyclerView lays out
		// no items without one, and the nested adapter set during binding relies on it.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		viewHolder.recyc_v_stockpool_content
				.setLayoutManager(linearLayoutManager);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {

		final AlphaVipStockPool alphaVipProfit = mDatas.get(i);
		// A new listener is set on each bind and captures this position's item, so a recycled row
		// opens the stock it currently shows.
		viewHolder.rl_alpha_vip_stockpool_item
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StockPoolActivity.class);
				intent.putExtra("ALPHA_STOCK_POOL", "ALPHA_VIP");
				intent.putExtra("stock_code", alphaVipProfit.getStock_code());
				context.startActivity(intent);
			}
		});
		Logger.debug(TAG, "alphaVipProfit.toString()="+alphaVipProfit.toString());
		viewHolder.tv_alphavip_stock_name.setText(alphaVipProfit.getStock_name());
		viewHolder.tv_alphavip_stock_code.setText(alphaVipProfit.getStock_code());
		
		// The status is trimmed only for the comparison: the buy label selects one color, the sell
		// label another, and anything else gives black. The untrimmed text is what gets displayed.
		if(alphaVipProfit.getStatus().trim().equals("买入")){
			viewHolder.tv_alphavip_status.setTextColor(Color.parseColor("#e62222"));
		}else if(alphaVipProfit.getStatus().trim().equals("卖出")){
			viewHolder.tv_alphavip_status.setTextColor(Color.parseColor("#47b212"));
		}else{
			viewHolder.tv_alphavip_status.setTextColor(Color.parseColor("#000000"));
		}
		viewHolder.tv_alphavip_status.setText(alphaVipProfit.getStatus());
		viewHolder.tv_alphavip_close.setText(valueOf(alphaVipProfit.getClose()));

		// The sign of the percentage, not of the absolute change, picks the branch. A positive
		// value gets an explicit plus sign, so updown 0.5 and percent 2.3 give "+0.50 2.30%". A
		// negative value already carries its minus in the float text. At zero the arrow is hidden
		// and both texts turn black.
		if (alphaVipProfit.getUpdown_per() > 0) {
			viewHolder.iv_alpha_vip_arrow.setVisibility(View.VISIBLE);
			viewHolder.tv_alphavip_updown.setTextColor(Color.parseColor("#e62222"));
			viewHolder.tv_alphavip_close.setTextColor(Color.parseColor("#e62222"));
			viewHolder.iv_alpha_vip_arrow
					.setImageResource(R.drawable.arrow_up3x);
			viewHolder.tv_alphavip_updown.setText(
                    "+"+valueOf(alphaVipProfit.getUpdown())+" "+valueOf(alphaVipProfit.getUpdown_per())
                            +"%");
		} else if (alphaVipProfit.getUpdown_per() < 0) {
			viewHolder.iv_alpha_vip_arrow.setVisibility(View.VISIBLE);
			viewHolder.tv_alphavip_updown.setText(valueOf(alphaVipProfit.getUpdown())+" "+valueOf(alphaVipProfit.getUpdown_per())+"%");
			viewHolder.iv_alpha_vip_arrow
					.setImageResource(R.drawable.arrowdown3x);
			viewHolder.tv_alphavip_updown.setTextColor(Color.parseColor("#47b212"));
			viewHolder.tv_alphavip_close.setTextColor(Color.parseColor("#47b212"));
		} else {
			viewHolder.tv_alphavip_updown.setText(valueOf(alphaVipProfit.getUpdown())+" "+valueOf(alphaVipProfit.getUpdown_per())+"%");
			viewHolder.tv_alphavip_updown.setTextColor(Color.parseColor("#000000"));
			viewHolder.tv_alphavip_close.setTextColor(Color.parseColor("#000000"));
			viewHolder.iv_alpha_vip_arrow.setVisibility(View.GONE);
		}
		viewHolder.tv_alphavip_add_time.setText(alphaVipProfit.getAdd_time());
		viewHolder.tv_alphavip_add_price.setText(String
				.valueOf(alphaVipProfit.getAdd_price()));

		// Each p element of the content becomes one entry holding the text of its elements with
		// class timeline and with class txt. Elements.text joins several matches with spaces and
		// yields an empty string when nothing matches.
		List<StockPoolContent> contentList = new ArrayList<StockPoolContent>();
		String timeline = "", txt = "";
		Document contentDoc = Jsoup.parse(alphaVipProfit.getContent());
		Elements content_items = contentDoc.getElementsByTag("p");
		for (Element item : content_items) {
			timeline = item.getElementsByClass("timeline").text();
			txt = item.getElementsByClass("txt").text();
			StockPoolContent content = new StockPoolContent();
			content.setTimeline(timeline);
			content.setTxt(txt);
			contentList.add(content);
		}
		Logger.debug(TAG, "contentList.size()=" + contentList.size());
		for (StockPoolContent cont : contentList) {
			Logger.debug(TAG, "cont.toString()=" + cont.toString());
		}
		// The nested adapter is set only when at least one paragraph was found; otherwise the
		// row's nested list is emptied, so a recycled row shows no notes of another stock.
		if (contentList.size() > 0) {
			viewHolder.recyc_v_stockpool_content
					.setAdapter(new AlphaVipStockPoolContentVListAdapter(
							context, contentList));
		} else {
			viewHolder.recyc_v_stockpool_content.setAdapter(null);
		}

		Logger.debug(TAG, "alphaVipProfit.getContent()="
				+ alphaVipProfit.getContent());
		// The raw content is also split at each timeline span opening tag written with single
		// quotes, and the pieces are only logged.
		String[] arr = alphaVipProfit.getContent()
				.split("<span class='timeline'>");
		for (int p = 0; p < arr.length; p++) {
			Logger.debug(TAG, "arr[" + p + "]" + arr[p]);

		}
	}

	/**
	 * Pads a float's text to two decimals when Float.toString gives one digit after the point: 3.0
	 * becomes "3.00" and 12.5 becomes "12.50", while 12.34 stays as it is. Float.toString always
	 * contains a point, so index 1 exists. For exponent forms such as 1.0E10 the part after the
	 * point is "0E10", so the text is returned unchanged. Longer fractions are not rounded.
	 */
	private String valueOf(float content){
		
		int num = String.valueOf(content).split("\\.")[1].length();
		if(num==1){
			return content + "0";
		}else{
			return String.valueOf(content);
		}
	}
	/**
	 * Holds the row's views, including the nested list whose layout manager is set in
	 * onCreateViewHolder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_alpha_vip_arrow;
		RecyclerView recyc_v_stockpool_content;
		TextView tv_alphavip_add_price;
		TextView tv_alphavip_add_time , tv_alphavip_close;
		TextView tv_alphavip_status;
		TextView tv_alphavip_stock_name;
		TextView tv_alphavip_stock_code; 
		TextView tv_alphavip_updown;  
		LinearLayout rl_alpha_vip_stockpool_item;

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

}
