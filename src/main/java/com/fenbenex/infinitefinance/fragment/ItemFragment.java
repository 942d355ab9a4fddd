/*
 * Inflates fragment_ctkj and shows in its TextView the "arg" string from this fragment's
 * arguments.
 */
package com.fenbenex.infinitefinance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;

public class ItemFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // инфлейтим (создаем) нужный лэйаут
        View contextView = inflater.inflate(R.layout.fragment_ctkj,
                container, false);
        // находим в лэйауте TextView
        TextView mTextView = (TextView) contextView.findViewById(R.id.textview);
        // достаем из бандла текст для TextView
        String arg = getArguments().getString("arg");
        // Arguments must be set before the view is created; otherwise getArguments() returns null
        // and the call above throws.
        mTextView.setText(arg);
        return contextView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
