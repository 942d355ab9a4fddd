/*
 * Shows the second page of the not-yet-bought IDEA product screen. onCreateView inflates the
 * layout and finds the content container; then init reads the product fields from the fragment
 * arguments. init chooses the container's background from the trimmed product_alias.
 */
package com.fenbenex.infinitefinance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.base.RHJBaseFragment;
import com.fenbenex.infinitefinance.log.Logger;

public class QSJNNoBuyTwoFragment extends RHJBaseFragment {
    private static final String TAG = "QSJNNoBuyTwoFragment";
    private LinearLayout ll_content_two;
    private String sub_product_id;
    private String product_id;
    private String price;
    private String name;
    private String img;
    private String right_unit;
    private String product_alias;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_qsjnno_buy_two, container, false);
        initView(view);
        initData();
        // Called after initView because init writes to ll_content_two, which is only set there.
        init(view);
        return view;
    }

    private void initView(View view) {
        ll_content_two = (LinearLayout) view.findViewById(R.id.ll_content_two);
    }

    private void init(View view) {
        // Needs arguments with a non-null "product_alias", since it is trimmed without a check.
        // The remaining extras are only kept in fields.
        Bundle bundle = getArguments();
        sub_product_id = bundle.getString("sub_product_id");
        Logger.debug(TAG, "sub_product_id=" + sub_product_id);
        product_id = bundle.getString("product_id");
        price = bundle.getString("price");
        name = bundle.getString("name");
        img = bundle.getString("img");
        right_unit = bundle.getString("right_unit");
        product_alias = bundle.getString("product_alias");
        // Picks the second-page image for IDEA_BD, IDEA_QS or IDEA_JZ. Any other alias leaves the
        // layout's own background unchanged.
        if (product_alias.trim().equals("IDEA_BD")) {
            ll_content_two.setBackgroundResource(R.drawable.bdjn_no23x);
        } else if (product_alias.trim().equals("IDEA_QS")) {
            ll_content_two.setBackgroundResource(R.drawable.qsjn_content23x);
        } else if (product_alias.trim().equals("IDEA_JZ")) {
            ll_content_two.setBackgroundResource(R.drawable.jzjn_content23x);
        }
    }

    public void initData() {

    }
}
