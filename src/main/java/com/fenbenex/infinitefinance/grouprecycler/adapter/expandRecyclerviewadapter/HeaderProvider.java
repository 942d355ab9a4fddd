/*
 * Contract that returns the header view for a RecyclerView adapter position and offers an
 * invalidate call.
 */
package com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderProvider{
         View getHeader(RecyclerView parent, int position);
     void invalidate();
}
