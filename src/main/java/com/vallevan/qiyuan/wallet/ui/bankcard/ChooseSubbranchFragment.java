/*
 * Lists the sub-branches of one bank in one city and reports the chosen one. The bank id and city
 * code come from the constructor and are restored from the arguments in onCreate. onViewCreated
 * sends both in a RequestThread query, and handleMessage fills the list from the reply. A tap
 * posts SubbranchSelectedEvent with the branch code and name, then closes the hosting activity.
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
import com.vallevan.qiyuan.wallet.entity.GetLaSalleNoSubbranchResult;
import com.vallevan.qiyuan.wallet.event.SubbranchSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSubbranchFragment extends ListFragment implements Handler.Callback {
    /**
     * Filled only by a reply with code "00" and kept in row order, so a tapped position indexes it
     * directly.
     */
    private List<GetLaSalleNoSubbranchResult.Data> data;
    private String payeebankId;
    private String cityCode;

    /**
     * Used when the framework re-creates the fragment; onCreate reads both values back from the
     * arguments.
     */
    public ChooseSubbranchFragment() {
    }

    /**
     * Both values come from ChooseSubbranchActivity's extras and are sent in the request as given.
     * They are also kept in the arguments, so that a re-created fragment has them.
     */
    public ChooseSubbranchFragment(String payeebankId, String cityCode) {
        this.payeebankId = payeebankId;
        this.cityCode = cityCode;
        Bundle args = new Bundle();
        args.putString("payeebankid", payeebankId);
        args.putString("citycode", cityCode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are read back from the arguments on every creation, replacing the
        // constructor's values with the same strings. A re-created fragment therefore still
        // queries the same bank and city.
        payeebankId = getArguments().getString("payeebankid");
        cityCode = getArguments().getString("citycode");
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
        // Same endpoint as the bank, province and city lists; here querytype is joined by the
        // payeebankid and citycode keys.
        map.put("querytype", "4");
        map.put("payeebankid", payeebankId);
        map.put("citycode", cityCode);
        new RequestThread(RequestThread.get_lasalle_no, map, new Handler(this)).start();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GetLaSalleNoSubbranchResult.Data item = data.get(position);
        // Only the branch's own code and name are posted. The bank and city used to find it are
        // not repeated in the event.
        BusUtils.post(new SubbranchSelectedEvent(item.getBankcode(), item.getBankname()));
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
        GetLaSalleNoSubbranchResult result = gson.fromJson(response, GetLaSalleNoSubbranchResult.class);
        if ("00".equals(result.getReturncode())) {
            data = result.getData();
            List<String> items = new ArrayList<>();
            for (GetLaSalleNoSubbranchResult.Data item : data) {
                items.add(item.getBankname());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
            setListAdapter(adapter);
            return true;
        } else {
            return true;
        }
    }
}
