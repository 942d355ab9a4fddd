/*
 * Callbacks a screen implements so loading code can show and hide a loading indicator, deliver
 * comments, stock-pool entries and further LongHuInfo records, and report a failed load.
 */
package com.fenbenex.infinitefinance.view;

import com.android.volley.VolleyError;
import com.fenbenex.infinitefinance.bean.AlphaVIPBuyComment;
import com.fenbenex.infinitefinance.bean.AlphaVipStockPool;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.LongHuInfo;

import java.util.List;

public interface AlphaVipBuyView {

	//显示
	public void showLoading();
	//隐藏Loading
	public void hideLoading();

	//显示数据
	
	public void loadCommnetData(BaseBean<List<AlphaVIPBuyComment>> commentData);
	public void loadStockPoolData(List<AlphaVipStockPool> stockPools);
	/**
	 * Unlike loadStockPoolData, which takes a bare list, this receives the list wrapped in a
	 * BaseBean.
	 */
	public void loadMoreData(BaseBean<List<LongHuInfo>> moreData);
	
	public void showLoadFailMsg(Integer code, String message, VolleyError volleyError);
}
