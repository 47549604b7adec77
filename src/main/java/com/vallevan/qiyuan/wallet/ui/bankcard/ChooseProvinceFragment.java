/*
 * Lists the provinces from a RequestThread query and reports the chosen one. onViewCreated sends
 * the request, and a Handler bound to this fragment delivers the reply to handleMessage, which
 * fills the list. A tap posts ProvinceSelectedEvent but does not finish the activity, unlike the
 * other lists. ChooseAreaActivity answers that event by replacing this fragment with the city
 * list.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.app.ListFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vallevan.qiyuan.utils.BusUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetLaSalleNoAreaResult;
import com.vallevan.qiyuan.wallet.event.ProvinceSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseProvinceFragment extends ListFragment implements Handler.Callback {
    /**
     * Set only from a reply with code "00" and kept in row order, so onListItemClick can index it
     * by position.
     */
    private List<GetLaSalleNoAreaResult.Data> data;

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
        // Only querytype differs from the bank request; no further key is added.
        map.put("querytype", "2");
        new RequestThread(RequestThread.get_lasalle_no, map, new Handler(this)).start();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GetLaSalleNoAreaResult.Data item = data.get(position);
        // Both code and name are carried, so the city fragment can send the code and later repeat
        // both in AreaSelectedEvent.
        BusUtils.post(new ProvinceSelectedEvent(item.getProvincecode(), item.getProvincename()));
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
        GetLaSalleNoAreaResult result = gson.fromJson(response, GetLaSalleNoAreaResult.class);
        if ("00".equals(result.getReturncode())) {
            data = result.getData();
            List<String> items = new ArrayList<>();
            for (GetLaSalleNoAreaResult.Data item : data) {
                items.add(item.getProvincename());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
            setListAdapter(adapter);
            return true;
        } else {
            return true;
        }
    }
}
