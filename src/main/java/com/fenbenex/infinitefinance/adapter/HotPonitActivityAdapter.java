/*
 * Feeds a RecyclerView with LongHuInfo news rows plus one extra footer row. getItemCount reserves
 * a slot past the list, getItemViewType marks that slot as the footer, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills only positions inside the list. Tapping a row
 * opens X5NewsDetailActivity with that row's news id, and tapping the footer text opens
 * HotPointActivity. The list is stored by reference and returned by getList, so callers that
 * change it must notify the adapter.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.HotPointActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.log.Logger;

import java.util.List;

public class HotPonitActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<LongHuInfo> getList() {
		return list;
	}

	/**
	 * The context must be non-null: rows and the footer use it to start activities, and the
	 * Transformation reads the display width from it.
	 */
	public HotPonitActivityAdapter(FragmentActivity context, List<LongHuInfo> list) {
		this.context = context;
		this.list = list;
	}

	private static final String TAG = "HotPonitActivityAdapter";
	private FragmentActivity context;
	private List<LongHuInfo> list;// 数据集合
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_FOOTER = 1;
	/**
	 * Reassigned each time a footer holder is inflated, so these point at the most recently
	 * created footer views.
	 */
	public ProgressBar pull_to_refresh_load_progress;
	public TextView pull_to_refresh_loadmore_text;

	

	@Override
	public int getItemCount() {
		// The extra slot is the footer, so an empty list still shows one row: the footer at
		// position 0.
		return list.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// 最后一个视为footer
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
		Logger.debug(TAG, "list.size()=" + list.size());
		// Skips the footer position, which equals list.size().
		if (position < list.size()) {
			final LongHuInfo longHuInfo = list.get(position);
			if (holder instanceof ItemViewHolder) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								X5NewsDetailActivity.class);
						intent.putExtra("news_id",
								String.valueOf(longHuInfo.getNews_id()));
						context.startActivity(intent);
					}
				});
				((ItemViewHolder)holder).tv_icon.setVisibility(View.GONE);
				((ItemViewHolder)holder).tv_icon.setLayoutParams(new ViewGroup.LayoutParams(0,0));
				// The icon is hidden and shrunk to zero size, and the title's left margin is
				// zeroed on its existing params object, so the title starts at the row's left
				// edge.
				ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams)((ItemViewHolder)holder).tv_hotpoint_title.getLayoutParams();
				titleParams.leftMargin = 0;
				// Drops the first five and the last three characters of ctime. A 19-character
				// value gives end 16, so characters 5 to 15 are shown. ctime needs at least 8
				// characters, or substring throws.
				int end = longHuInfo.getCtime().length()-3;
				((ItemViewHolder)holder).tv_hotpoint_time.setText(longHuInfo.getCtime().substring(5, end));
				((ItemViewHolder)holder).tv_hotpoint_content.setText(longHuInfo.getDigest());
				((ItemViewHolder)holder).tv_hotpoint_title.setText(longHuInfo.getTitle());
				Logger.debug(TAG, "longHuInfo.getImage()=" + longHuInfo.getImage());
				((ItemViewHolder)holder).iv_hotpoint_right.setVisibility(View.GONE);
				// The image is hidden and squeezed to zero size while its container fills the
				// width, so the text uses the whole row.
				LinearLayout.LayoutParams LP_MF = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				((ItemViewHolder)holder).ll_hotpoint_right.setLayoutParams(LP_MF);
				LinearLayout.LayoutParams LP_S = new LinearLayout.LayoutParams(0, 0);
				((ItemViewHolder)holder).iv_hotpoint_right.setLayoutParams(LP_S);
			}
		}
	}
/**
 * Scales a bitmap down to the display width, keeping its aspect ratio.
 */
Transformation transformation = new Transformation() {


	@Override
	public Bitmap transform(Bitmap source) {
		int targetWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		// A zero width would make the aspect-ratio division below meaningless, so the bitmap is
		// passed through.
		if(source.getWidth()==0)
		{
			return source;
		}


		// Images narrower than the display are never scaled up.
		if(source.getWidth()>=targetWidth){
			//如果图片大小大于等于期望的大小，则进行缩放
			double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
			// For example, a 2000x1000 source on a 1080-wide display gives a ratio of 0.5 and a
			// height of 540.
			int targetHeight = (int) (targetWidth * aspectRatio);
			// A very flat image can round to a height of 0; createScaledBitmap needs positive
			// sizes, so the source is returned instead.
			if(targetHeight != 0 && targetWidth != 0){
				Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
				if(result != source){
					// Same bitmap is returned if sizes are the same
					source.recycle();
				}
				return result;
			}else{
				return source;
			}
		}else{
			return source;
		}
	}

	@Override
	public String key() {
		// The key carries the width used above, so a new screen width is not served old bitmaps.
		return "transformation" + " desiredWidth" + context.getWindowManager().getDefaultDisplay().getWidth();
	}
};

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Stays null for any view type other than the two that getItemViewType returns.
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_ITEM) {
			// Inflated without a parent, so the layout params are set by hand to fill the width
			// and wrap the height.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_hotpoint, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ItemViewHolder(view);
		} else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listview_footer, null);
			this.pull_to_refresh_load_progress = (ProgressBar) view
					.findViewById(R.id.pull_to_refresh_load_progress);
			this.pull_to_refresh_loadmore_text = (TextView) view
					.findViewById(R.id.pull_to_refresh_loadmore_text);
			holder = new FooterViewHolder(view);
		}

		return holder;
	}

	/**
	 * Looks up the row's views once per inflated row so binding does not search the view tree
	 * again.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView tv_hotpoint_title; // 新闻标题
		TextView tv_hotpoint_content;// 新闻内容
		TextView tv_hotpoint_time;// 时间
		ImageView iv_hotpoint_right;// 新闻图片
		TextView tv_icon; // icon
		LinearLayout ll_hotpoint_right;

		public ItemViewHolder(View view) {
			super(view);
			tv_icon = (TextView) view.findViewById(R.id.tv_icon);
			tv_hotpoint_title = (TextView) view
					.findViewById(R.id.tv_hotpoint_title);
			tv_hotpoint_content = (TextView) view
					.findViewById(R.id.tv_hotpoint_content);
			tv_hotpoint_time = (TextView) view
					.findViewById(R.id.tv_hotpoint_time);
			iv_hotpoint_right = (ImageView) view
					.findViewById(R.id.iv_hotpoint_right);
			ll_hotpoint_right = (LinearLayout) view
					.findViewById(R.id.ll_hotpoint_right);
		}
	}

	/**
	 * The footer starts with its spinner hidden and a load-more label. As an inner class it uses
	 * the adapter's context to open HotPointActivity when the label is tapped.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		ProgressBar pull_to_refresh_load_progress;
		TextView pull_to_refresh_loadmore_text;

		public FooterViewHolder(View view) {
			super(view);
			pull_to_refresh_load_progress = (ProgressBar) view
					.findViewById(R.id.pull_to_refresh_load_progress);
			pull_to_refresh_load_progress.setVisibility(View.GONE);
			pull_to_refresh_loadmore_text = (TextView) view
					.findViewById(R.id.pull_to_refresh_loadmore_text);
			pull_to_refresh_loadmore_text
					.setText("加载更多");
			pull_to_refresh_loadmore_text.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,HotPointActivity.class);
					context.startActivity(intent);
				}
				
			});
		}
	}

}
