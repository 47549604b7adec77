/*
 * Hosts the two-step area picker. It starts with ChooseProvinceFragment; when that fragment posts
 * ProvinceSelectedEvent on the bus, it swaps in a ChooseCityFragment for that province, whose pick
 * closes the activity.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.app.Fragment;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.SingleFragmentActivity;
import com.vallevan.qiyuan.utils.BusUtils;
import com.vallevan.qiyuan.wallet.event.ProvinceSelectedEvent;

public class ChooseAreaActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ChooseProvinceFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("选择开户地区");
        super.onCreate(savedInstanceState);
        BusUtils.register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    @Subscribe
    public void onProvinceSelected(ProvinceSelectedEvent provinceSelectedEvent) {
        // The replace is not added to the back stack, so Back from the city list leaves the
        // activity instead of returning to the provinces.
        Fragment fragment = new ChooseCityFragment(provinceSelectedEvent);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
