/*
 * Hosts a ChooseBankFragment under a fixed title, which is set before super.onCreate.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.app.Fragment;
import android.os.Bundle;

import com.vallevan.qiyuan.activity.SingleFragmentActivity;

public class ChooseBankActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new ChooseBankFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("选择开户行");
        super.onCreate(savedInstanceState);
    }
}
