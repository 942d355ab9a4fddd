/*
 * Backs a list of stock rows in two modes, search history (HISTORY) or live search results
 * (SEARCH). Callers fill the list with clear and addAll, then pick the mode with setFlag, the
 * highlight text with setKeyWord and the daily count with setRemainCount. None of these refresh
 * the list, so callers must notify the list view afterwards. getView builds each row through a
 * cached ViewHolder, draws the header and clear button only in history mode, and colours the
 * keyword in name and code. Row clicks and clear clicks come back through onClick to the
 * registered OnStockClickListener.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockSearchAdapter extends BaseAdapter implements
		View.OnClickListener {

	// 历史记录
	public static final int HISTORY = 0;
	// 输入查询记录
	public static final int SEARCH = 1;

	private List<StockTable> mList;
	private LayoutInflater mInflater;
	/**
	 * Only an exact HISTORY value turns on the header and clear button; any other value renders
	 * the rows as plain search results.
	 */
	private int flag = HISTORY;
	private String keyWord;

	/**
	 * -1 hides the count line in the history header; any other value is printed as-is, so 0 shows
	 * "0次".
	 */
	private int count = -1;

	/**
	 * Must be set before a row or the clear button can be clicked, because onClick calls it
	 * directly.
	 */
	private OnStockClickListener mListener;

	public StockSearchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<>();
	}

	public void setRemainCount(int count) {
		this.count = count;
	}

	public void clear() {
		mList.clear();
	}

	/**
	 * A null or empty list is ignored; items are appended after the current ones with no duplicate
	 * check.
	 */
	public void addAll(List<StockTable> list) {
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StockTable getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_stock, parent, false);
			holder.mTxtStockName = (TextView) convertView
					.findViewById(R.id.text_stock_name);
			holder.mTxtStockCode = (TextView) convertView
					.findViewById(R.id.text_stock_code);
			holder.mTxtCount = (TextView) convertView
					.findViewById(R.id.text_count);
			holder.clear = (TextView) convertView.findViewById(R.id.text_clear);
			holder.content = convertView.findViewById(R.id.linear_content);
			holder.mTop = convertView.findViewById(R.id.linear_top);
			holder.mTopLine = convertView.findViewById(R.id.top_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may have been the header or the last row before, so every optional part
		// is hidden and unhooked first and then turned back on only where it applies.
		holder.mTop.setVisibility(View.GONE);
		holder.mTopLine.setVisibility(View.GONE);
		holder.mTxtCount.setVisibility(View.GONE);
		holder.clear.setOnClickListener(null);

		if (flag == HISTORY) {
			// The header appears only on the first history row; with one history item the same row
			// shows both the header and the clear button.
			if(position == 0){
				holder.mTop.setVisibility(View.VISIBLE);
				holder.mTopLine.setVisibility(View.VISIBLE);
				holder.mTxtCount.setVisibility(View.VISIBLE);
				if(count == -1){
					holder.mTxtCount.setVisibility(View.GONE);
				}else{
					holder.mTxtCount.setVisibility(View.VISIBLE);
					holder.mTxtCount.setText("今天您还能诊股"+count+"次");
				}
			}
			// The clear button goes on the last history row, e.g. position 4 of 5 items.
			if (position == mList.size() - 1) {
				holder.clear.setVisibility(View.VISIBLE);
				holder.clear.setOnClickListener(this);
			} else {
				holder.clear.setVisibility(View.GONE);
			}
		} else {
			holder.clear.setVisibility(View.GONE);
		}

		StockTable stock = getItem(position);
		holder.mTxtStockName.setText(setKeyColor(stock.getStock_name()));
		holder.mTxtStockCode.setText(setKeyColor(stock.getStock_code()));

		// The StockTable rides on the tag so onClick can recover which row was tapped without a
		// position lookup.
		holder.content.setTag(stock);
		holder.content.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Colours only the first match of keyWord, taken as plain text (so "*ST" or "(" match
	 * themselves), then parses the result as HTML. With an empty keyword the text is parsed
	 * unchanged. Example: data "600519" with keyword "600" becomes
	 * "<font color=\"#e62222\">600</font>519".
	 */
	private Spanned setKeyColor(String data) {
		Spanned text = null;
		if (TextUtils.isEmpty(keyWord)) {
			text = Html.fromHtml(data);
		} else {
			String key = "<font color=\"#e62222\">" + keyWord + "</font>";
			text = Html.fromHtml(data.replaceFirst(Pattern.quote(keyWord), Matcher.quoteReplacement(key)));
		}

		return text;
	}

	@Override
	public void onClick(View v) {
		// Only the content area and the clear button get this listener, so any other id here is
		// the clear button.
		if (v.getId() == R.id.linear_content) {
			StockTable stock = (StockTable) v.getTag();
			mListener.onStockClick(stock);
		} else {
			mListener.onClear();
		}
	}

	/**
	 * Holds the looked-up child views and is stored as the row's tag, so findViewById runs once
	 * per inflated row.
	 */
	class ViewHolder {
		View mTop;
		TextView mTxtStockName;
		TextView mTxtStockCode;
		TextView mTxtCount;
		TextView clear;
		View mTopLine;
		View content;
	}

	public void setOnStockClickListener(OnStockClickListener listener) {
		mListener = listener;
	}

	/**
	 * onClear fires from the clear button on the last history row; onStockClick gets the
	 * StockTable of the tapped row.
	 */
	public interface OnStockClickListener {
		void onClear();

		void onStockClick(StockTable stock);
	}
}
