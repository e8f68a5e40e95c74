package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;

/**
 * Short clips (mobisodes) of one menu (type=mobisode, menu_id), listed as VOD items are.
 */
@SuppressLint("ValidFragment")
public class MobisodeFragment extends VODFragment {

    public MobisodeFragment() {
    }

    public MobisodeFragment(String menuName, String menuId) {
        super(menuName, menuId);
    }

    @Override
    String section() {
        return "mobisode";
    }
}
