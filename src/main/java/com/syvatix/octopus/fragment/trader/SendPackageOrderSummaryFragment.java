/*
 * Inflates the order summary layout and attaches a bottom-sheet behaviour to its summary view,
 * keeping the behaviour in a field; nothing here changes the sheet's state.
 */
package com.syvatix.octopus.fragment.trader;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvatix.octopus.R;

public class SendPackageOrderSummaryFragment extends Fragment {

    BottomSheetBehavior sheetBehavior;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_send_package_order_summary, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        // BottomSheetBehavior.from throws if that view's layout params carry no bottom-sheet
        // behaviour.
        sheetBehavior = BottomSheetBehavior.from(v.findViewById(R.id.bottom_sheet_order_summery));
    }
}
