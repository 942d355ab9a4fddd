/*
 * Adapter contract for sticky headers: getHeaderId maps each item position to a header id,
 * separate methods create and bind header view holders, and getItemCount gives the item count.
 */
package com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder>{

             long getHeaderId(int position);

         VH onCreateHeaderViewHolder(ViewGroup parent);

         void onBindHeaderViewHolder(VH viewholder, int position);

    int getItemCount();

}
