/*
 * Shows a list of news items in a RecyclerView, each with a title, digest, time and a background
 * image loaded by Picasso. The holder's views are looked up once when it is created, and each bind
 * fills them from the item at that position. Tapping the item's frame opens X5NewsDetailActivity
 * with the item's news id as a string extra. Every image passes through one shared Transformation
 * that scales wide images down to the screen width.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.PicassoHelper;

import java.util.List;

public class RecyLongHuVListAdapter extends
		RecyclerView.Adapter<RecyLongHuVListAdapter.ViewHolder> {
	private static final String TAG = "AlphaVipBuyVListAdapter";

	private LayoutInflater mInflater;

	private FragmentActivity context;

	private List<LongHuInfo> mDatas;

	private String product_id;

	/**
	 * Keeps the caller's list itself rather than a copy, so changes to it appear after the caller
	 * notifies the adapter.
	 */
	public RecyLongHuVListAdapter(FragmentActivity context,
								  List<LongHuInfo> datats) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
		Logger.debug(TAG, "----" + TAG);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup viewGroup,
										 final int i) {

		View v = mInflater.inflate(R.layout.layout_longhu_one_item, viewGroup,
				false);

		final ViewHolder viewHolder = new ViewHolder(v);
		viewHolder.iv_lh_backg = (ImageView) v.findViewById(R.id.iv_lh_backg);
		viewHolder.fl_longhu_item = (FrameLayout) v
				.findViewById(R.id.fl_longhu_item);
		viewHolder.tv_longhu_sb_title = (TextView) v
				.findViewById(R.id.tv_longhu_sb_title);
		viewHolder.tv_longhu_sb_content = (TextView) v
				.findViewById(R.id.tv_longhu_sb_content);
		viewHolder.tv_longhu_sb_time = (TextView) v
				.findViewById(R.id.tv_longhu_sb_time);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
		final LongHuInfo longHuInfo = mDatas.get(i);
		Logger.debug(TAG, "alphaVipProfit.toString()=" + longHuInfo.toString());
		viewHolder.tv_longhu_sb_title.setText(longHuInfo.getTitle());
		viewHolder.tv_longhu_sb_content.setText(longHuInfo.getDigest());
		viewHolder.tv_longhu_sb_time.setText(longHuInfo.getCtime());


		// The id is read from mDatas when the click happens, using the position captured when the
		// row was bound.
		viewHolder.fl_longhu_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context,
						X5NewsDetailActivity.class);
				it.putExtra("news_id",
						String.valueOf(mDatas.get(i).getNews_id()));
				Logger.debug(TAG, "LongHuList.get(" + i + ").getNews_id()=" + mDatas.get(i).getNews_id());
				context.startActivity(it);
			}
		});

		// The request is tagged with the activity so Picasso can pause or cancel all of its loads
		// by that tag, and fit() with centerCrop() sizes the image to the ImageView.
		Picasso.with(context).load(PicassoHelper.parseUrl(longHuInfo.getImage())).fit().centerCrop().transform(transformation).tag(context)
				.into(viewHolder.iv_lh_backg);


	}


	/**
	 * Only shrinks images: a source at least as wide as the screen is scaled to the screen width
	 * with its aspect ratio kept. For example, 2160x1080 on a 1080-pixel screen gives 1080x540,
	 * while a narrower source is returned as is.
	 */
	Transformation transformation = new Transformation() {
		@Override
		public Bitmap transform(Bitmap source) {
			int desiredWidth = context.getWindowManager()
					.getDefaultDisplay().getWidth();
			Bitmap result = source;
			// 图片宽度不小于屏幕宽度时按屏幕宽度等比缩放
			if (source.getWidth() != 0 && source.getWidth() >= desiredWidth) {
				double aspectRatio = (double) source.getHeight()
						/ (double) source.getWidth();
				// A very wide image can round its height down to 0, which the check below skips,
				// since createScaledBitmap rejects a zero size.
				int desiredHeight = (int) (desiredWidth * aspectRatio);
				if (desiredHeight != 0 && desiredWidth != 0) {
					result = Bitmap.createScaledBitmap(source, desiredWidth,
							desiredHeight, false);
				}
			}
			// Picasso requires the source to be recycled when a different bitmap is returned, and
			// not recycled when the source itself is returned.
			if (result != source) {
				source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			// Picasso uses this key as part of the memory-cache key for transformed results; it
			// carries the width used above, so a new screen width is not served old bitmaps.
			return "transformation desiredWidth" + context.getWindowManager().getDefaultDisplay().getWidth();
		}
	};



	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_lh_backg;

		FrameLayout fl_longhu_item;

		TextView tv_longhu_sb_title;

		TextView tv_longhu_sb_content;

		TextView tv_longhu_sb_time;

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}


}
