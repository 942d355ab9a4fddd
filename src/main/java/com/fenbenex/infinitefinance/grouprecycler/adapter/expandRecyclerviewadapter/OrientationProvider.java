/*
 * Contract that reports a RecyclerView's orientation as an int and whether its layout runs in
 * reverse.
 */
package com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider{
                 int getOrientation(RecyclerView recyclerView);

     boolean isReverseLayout(RecyclerView recyclerView);
        }
