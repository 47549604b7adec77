/*
 * Hosts a ChooseSubbranchFragment for the bank and city passed in as the "payeebankid" and
 * "citycode" extras, under a fixed title.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.app.Fragment;
import android.os.Bundle;

import com.vallevan.qiyuan.activity.SingleFragmentActivity;

public class ChooseSubbranchActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // The extras must be present. Both strings go to the fragment as given.
        Bundle bundle = getIntent().getExtras();
        String payeebankid = bundle.getString("payeebankid");
        String citycode = bundle.getString("citycode");
        return new ChooseSubbranchFragment(payeebankid, citycode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("选择开户支行");
        super.onCreate(savedInstanceState);
    }
}
