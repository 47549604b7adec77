/*
 * Lists the banks returned by a RequestThread query and reports the pick. onViewCreated starts the
 * request, and the reply arrives through a Handler bound to this fragment. handleMessage fills the
 * list from that reply. A tap posts BankSelectedEvent with the chosen entry's ids and name, then
 * closes the hosting activity.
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
import com.vallevan.qiyuan.wallet.entity.GetLaSalleNoBankResult;
import com.vallevan.qiyuan.wallet.event.BankSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseBankFragment extends ListFragment implements Handler.Callback {
    /**
     * Set only by a reply with return code "00". It holds the entries in the same order as the
     * list rows, so a row position indexes it directly.
     */
    private List<GetLaSalleNoBankResult.Data> data;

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
        // The bank, province, city and sub-branch lists all use RequestThread.get_lasalle_no. They
        // differ only in querytype and in the extra keys they add.
        map.put("querytype", "1");
        // The Handler is created here during onViewCreated on the main thread, so handleMessage
        // runs there and may touch the list.
        new RequestThread(RequestThread.get_lasalle_no, map, new Handler(this)).start();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GetLaSalleNoBankResult.Data item = data.get(position);
        BusUtils.post(new BankSelectedEvent(item.getBankid(), item.getPayeebankid(), item.getPayeebankname()));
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
        GetLaSalleNoBankResult result = gson.fromJson(response, GetLaSalleNoBankResult.class);
        if ("00".equals(result.getReturncode())) {
            data = result.getData();
            List<String> items = new ArrayList<>();
            for (GetLaSalleNoBankResult.Data item : data) {
                items.add(item.getPayeebankname());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
            setListAdapter(adapter);
            return true;
        } else {
            return true;
        }
    }
}
