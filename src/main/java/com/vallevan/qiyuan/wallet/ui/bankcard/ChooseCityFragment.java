/*
 * Lists the cities of one province and reports the chosen one. The province arrives through the
 * constructor and is restored from the fragment arguments in onCreate. onViewCreated sends it as
 * provincecode in a RequestThread query, and handleMessage fills the list from the reply. A tap
 * posts AreaSelectedEvent carrying both the province and the city, then closes the hosting
 * activity, which ends the area picker.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.app.ListFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vallevan.qiyuan.utils.BusUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetLaSalleNoCityResult;
import com.vallevan.qiyuan.wallet.event.AreaSelectedEvent;
import com.vallevan.qiyuan.wallet.event.ProvinceSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityFragment extends ListFragment implements Handler.Callback {
    /**
     * Filled only by a reply with return code "00", in the same order as the list rows, so a
     * tapped position indexes it directly.
     */
    private List<GetLaSalleNoCityResult.Data> data;
    private ProvinceSelectedEvent provinceSelectedEvent;

    /**
     * Used when the framework re-creates the fragment; onCreate reads the province back from the
     * arguments.
     */
    public ChooseCityFragment() {
    }

    /**
     * Must not be null; it is read when building the request and again when a city is picked. It
     * is also kept in the arguments, so that a re-created fragment has it.
     */
    public ChooseCityFragment(@NonNull ProvinceSelectedEvent provinceSelectedEvent) {
        this.provinceSelectedEvent = provinceSelectedEvent;
        Bundle args = new Bundle();
        args.putString("provinceCode", provinceSelectedEvent.provinceCode);
        args.putString("provinceName", provinceSelectedEvent.provinceName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt from the arguments on every creation, including the first. The constructor's
        // value is replaced by an equal copy, and a re-created fragment gets the same province.
        provinceSelectedEvent = new ProvinceSelectedEvent(getArguments().getString("provinceCode"), getArguments().getString("provinceName"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String ordersn = Utils.genKey1();
        String merchno = "YOUR_MERCHANT_NO";
        String platform = "02";

        Map<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        map.put("merchno", merchno);
        map.put("platform", platform);
        // Only querytype and the added provincecode key differ from the province request to the
        // same endpoint.
        map.put("querytype", "3");
        map.put("provincecode", provinceSelectedEvent.provinceCode);
        new RequestThread(RequestThread.get_lasalle_no, map, new Handler(this)).start();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GetLaSalleNoCityResult.Data item = data.get(position);
        // The province part comes from the event this fragment was built with, not from the reply.
        // The posted event therefore pairs the chosen city with that province.
        BusUtils.post(new AreaSelectedEvent(provinceSelectedEvent.provinceCode, provinceSelectedEvent.provinceName,
                item.getCitycode(), item.getCityname()));
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusUtils.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusUtils.unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The screen was left before the reply came: there is no list to fill.
        if (getActivity() == null) {
            return true;
        }
        final String response = (String)msg.obj;
        Gson gson = new Gson();
        GetLaSalleNoCityResult result = gson.fromJson(response, GetLaSalleNoCityResult.class);
        // Any other code leaves the list without an adapter and leaves data null, so no row can be
        // tapped.
        if ("00".equals(result.getReturncode())) {
            data = result.getData();
            List<String> items = new ArrayList<>();
            for (GetLaSalleNoCityResult.Data item : data) {
                items.add(item.getCityname());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
            setListAdapter(adapter);
            return true;
        } else {
            return true;
        }
    }
}
