/*
 * Loads the vouchers of one type from the VOUCHERS endpoint and shows them through
 * ContentItemsAdapter, with a Save action only on the "new" page. Saving posts the voucher id to
 * SAVE_VOUCHER; on success every VouchersFragment in the parent fragment manager reloads its list.
 * List and save replies come back through the same onResponse and onError and are told apart by
 * their request code. showState ends each round by hiding the spinners and showing the empty state
 * when no vouchers are held.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.R;
import com.lorrilix.music.adapters.ContentItemsAdapter;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.AllVoucherModel;
import com.lorrilix.music.models.AllVoucherResponseModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of My Vouchers: Bundle arg type "new" or "saved". A new voucher has a Save button that
 * moves it to the saved ones.
 */
public class VouchersFragment extends BaseListFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes handed to ApiCall and returned with each reply. A reply ApiCall delivers as
     * 1771 matches neither, so it takes the save branch; its error_code is not 200, so only its
     * error_message is toasted.
     */
    private static final int LIST = 1, SAVE = 2;
    private Activity activity;
    private String type;
    private final List<AllVoucherModel> vouchers = new ArrayList<>();
    private ContentItemsAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Missing args or a missing key both give "new"; any other value is treated as a page
        // without the Save action.
        type = getArguments() != null ? getArguments().getString("type", "new") : "new";
        // The fourth bound string is the row's action label; it is null on every page but "new".
        final String save = "new".equals(type) ? getString(R.string.voucher_save) : null;
        mAdapter = new ContentItemsAdapter(activity, vouchers, new ContentItemsAdapter.Binder() {
            @Override
            public String[] bind(Object item) {
                AllVoucherModel v = (AllVoucherModel) item;
                // The subtitle spans three lines: brand name, then the code label and code, then
                // the validity label and date.
                return new String[]{v.voucher_name, v.brand_name + "\n" + getString(R.string.voucher_code) + " " + v.voucher_code
                        + "\n" + getString(R.string.voucher_validity) + " " + v.validity_date, v.image_public_id, save};
            }
        });
        // The position indexes vouchers directly, since the adapter was built on that same list.
        mAdapter.actionListener = new ContentItemsAdapter.ActionListener() {
            @Override
            public void onAction(int position) {
                saveVoucher(vouchers.get(position));
            }
        };
        // The list must be wired and the refresh listener set before the first load, whose reply
        // calls notifyDataSetChanged on mAdapter.
        mlistView.setAdapter(mAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        getVouchers();
    }

    public void getVouchers() {
        // A pull-to-refresh already shows the swipe spinner, so the bar appears only for other
        // loads; clearing the flag makes the next load show it again.
        if (!isPullToRefresh) bar.setVisibility(View.VISIBLE);
        isPullToRefresh = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.VOUCHERS.path, params, headers(), this, "Vouchers", LIST);
    }

    private void saveVoucher(AllVoucherModel voucher) {
        // On success this bar is not hidden here: onResponse returns early and the reload that
        // follows hides it in its own showState.
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        // The server's id object carries the voucher id in its $id field.
        params.put("voucher_id", voucher._id.$id);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        ApiCall.getInstance().makePostRequest(activity, ApiConstants.API_ADDRESS.SAVE_VOUCHER.path, params, headers(), this, "Vouchers", SAVE);
    }

    private Map<String, String> headers() {
        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        return header;
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // A reply arriving after the fragment is detached or the activity is finishing is dropped,
        // because getString and the views need an attached fragment.
        if (!isAdded() || activity.isFinishing()) return;
        try {
            AllVoucherResponseModel model = new ObjectMapper().readValue(response, AllVoucherResponseModel.class);
            if (requestCode == LIST) {
                // Clearing first makes a reload replace the list; a list reply that is not 200
                // leaves it empty, so the empty state shows.
                vouchers.clear();
                if (model.error_code == 200) vouchers.addAll(model.result);
                mAdapter.notifyDataSetChanged();
            } else if (model.error_code == 200) {
                AppUtils.showToast(activity, getString(R.string.voucher_saved));
                // both pages of the pager show the change
                for (Fragment page : getParentFragmentManager().getFragments())
                    if (page instanceof VouchersFragment && ((VouchersFragment) page).mAdapter != null)
                        ((VouchersFragment) page).getVouchers();
                // showState is skipped because each reload started above ends in its own
                // showState.
                return;
            } else if (model.error_message != null) {
                AppUtils.showToast(activity, model.error_message);
            }
        } catch (IOException e) {
            // An unreadable reply still falls through to showState, so the spinners stop.
            e.printStackTrace();
        }
        showState();
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isAdded() || activity.isFinishing()) return;
        // Only a failed save is toasted; a failed list load shows just the empty state.
        if (requestCode == SAVE) AppUtils.showToast(activity, error);
        showState();
    }

    private void showState() {
        bar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        lin_empty_state.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
        empty_state_text.setText(getString(R.string.voucher_none));
    }

    @Override
    public void onRefresh() {
        // The old vouchers stay on screen until the list reply clears and replaces them.
        isPullToRefresh = true;
        getVouchers();
    }
}
