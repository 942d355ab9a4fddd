/*
 * Base fragment that also listens for clicks, with an empty onClick for subclasses to override.
 */
package com.fenbenex.infinitefinance.base;

import android.view.View;

import com.fenbenex.infinitefinance.fragment.BaseFragment;

public class RHJBaseFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
