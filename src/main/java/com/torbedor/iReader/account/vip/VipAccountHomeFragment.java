package com.torbedor.iReader.account.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.read.R;

/**
 * The first page of VipAccountHomeActivity: the account's VIP page.
 */
public class VipAccountHomeFragment extends BookStoreFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vip_page, container, false);
        }
        return rootView;
    }

    @Override
    public String getPageName() {
        return "me_myvip_page";
    }
}
