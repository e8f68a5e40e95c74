/*
 * Two-page voucher pager. Each page is a new VouchersFragment whose "type" argument tells it which
 * list to show.
 */
package com.lorrilix.music.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.music.fragments.VouchersFragment;

/**
 * The two voucher pages: 0 = new vouchers, 1 = saved ones.
 */
public class MyVouchersAdapter extends FragmentPagerAdapter {

    public MyVouchersAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Position 0 gets "new" and any other position "saved"; getCount keeps positions to 0 and
        // 1.
        bundle.putString("type", position == 0 ? "new" : "saved");
        Fragment fragment = new VouchersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
