/*
 * Lists the user's bound bank cards, either for managing them or for picking one. The current card
 * list and the supported-bank list arrive as intent extras, along with two flags. In manage mode
 * every card is shown with a remove action. In choose mode each card's type is looked up and only
 * debit cards are kept. Clicking a card there either posts BankCardSelectedEvent and closes, or,
 * when choosing for recharge and the card lacks quick payment, offers to open
 * BankCardInformationActivity. Bus events reload the list after a card is added and close the
 * screen after card information is confirmed. mBankCardData is the adapter's backing list, and
 * refresh rebuilds it from mBankCard.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.utils.BusUtils;
import com.vallevan.qiyuan.utils.ProgressDialogUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetBankCardInformationResult;
import com.vallevan.qiyuan.wallet.entity.GetBankCardResult;
import com.vallevan.qiyuan.wallet.entity.GetSupportedBankCardResult;
import com.vallevan.qiyuan.wallet.entity.RemoveBankCardResult;
import com.vallevan.qiyuan.wallet.event.BankCardAddedEvent;
import com.vallevan.qiyuan.wallet.event.BankCardInformationConfirmedEvent;
import com.vallevan.qiyuan.wallet.event.BankCardSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行卡页面。
 *
 */
public class BankCardActivity extends Activity implements View.OnClickListener
{
    /**
     * Keeps its layout text unless the screen is opened in choose mode.
     */
    TextView mTitleTextView;

    /**
     * 已绑定的银行卡。
     */
    private GetBankCardResult mBankCard;
    
    /**
     * 支持的银行卡。
     */
    private GetSupportedBankCardResult mSupportedBankCard;
    
    /**
     * 银行卡数据源。
     */
    private List<GetBankCardResult.Data> mBankCardData;
    
    /**
     * 银行卡适配器。
     */
    private BankCardAdapter mBankCardAdapter;
    
    /**
     * 进度等待框。
     */
    private ProgressDialog mProgressDialog;
    
    /**
     * 银行卡列表。
     */
    ListView mCardListView;
    
    /**
     * 银行卡列表脚视图。
     */
    View mCardFooterView;
    
    /**
     * 进入的方式。
     */
    private boolean isChoose;
    
    /**
     * 是否是充值页面选择。
     */
    private boolean isRecharge;
    
    /**
     * Counts replies to the per-card type lookups started in refresh; the list is published when
     * it reaches the number of cards.
     */
    private int threadCount = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        // The screen must be launched with extras holding "bankCard" and "supportedBankCard";
        // getExtras would be null without any extras. The two flags read false when absent.
        mBankCard = (GetBankCardResult) getIntent().getExtras().getSerializable("bankCard");
        mSupportedBankCard = (GetSupportedBankCardResult) getIntent().getExtras().getSerializable("supportedBankCard");
        isChoose = getIntent().getExtras().getBoolean("isChoose");
        isRecharge = getIntent().getExtras().getBoolean("isRecharge");
        mProgressDialog = ProgressDialogUtils.create(this);
        // initView builds the adapter and its list, which refresh then fills, so this order is
        // required; registering last means events only arrive once the list exists.
        initView();
        refresh();
        BusUtils.register(this);
    }
    
    @Override
    protected void onDestroy()
    {
        // Unregistered before super so no bus event reaches the screen while it is being torn
        // down.
        BusUtils.unregister(this);
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rb_back:
                onBackPressed();
                break;
            case R.id.ib_add:
            {
                Intent intent = new Intent();
                intent.setClass(this, AddBankCardActivity.class);
                // On success the add screen posts BankCardAddedEvent, which onBankCardAdded
                // answers by reloading the list.
                startActivity(intent);
                break;
            }
        }
    }
    
    @Subscribe
    public void onBankCardInformationConfirmed(BankCardInformationConfirmedEvent event)
    {
        // Once the user confirms card information on the next screen, this chooser is closed too
        // instead of being returned to.
        finish();
    }
    
    @Subscribe
    public void onBankCardAdded(BankCardAddedEvent event)
    {
        // Fetches the full card list again from the server and rebuilds the rows through refresh,
        // which in choose mode repeats the type filtering.
        mProgressDialog.show();
        final UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
        final Map<String, String> map = new HashMap<String, String>();
        map.put("ordersn", Utils.genKey1());
        map.put("merchno", "YOUR_MERCHANT_NO");
        map.put("platform", "02");
        map.put("userno", model.getAccessUserCode());
        map.put("mediumno", model.getMediumno());
        map.put("abtno", "000002");
        new RequestThread(RequestThread.get_bank_card_list, map, new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                mProgressDialog.dismiss();
                Gson gson = new Gson();
                String response = (String) msg.obj;
                GetBankCardResult bankCard = gson.fromJson(response, GetBankCardResult.class);
                // A reply without data leaves the current list and mBankCard untouched; no error
                // is shown.
                if (bankCard.getData() != null)
                {
                    mBankCard = bankCard;
                    refresh();
                }
                return true;
            }
        })).start();
    }
    
    /**
     * 初始化控件。
     */
    private void initView()
    {
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        if (isChoose)
        {
            mTitleTextView.setText("选择银行卡");
        }
        mCardListView = (ListView) findViewById(R.id.lv_card);
        mCardFooterView = View.inflate(this, R.layout.item_bank_card_footer, null);
        // Passing false for isSelectable keeps footer clicks away from the item listener, so every
        // clickable position maps into mBankCardData.
        mCardListView.addFooterView(mCardFooterView, null, false);
        // The list starts empty and is filled by refresh (in choose mode once card types are known).
        mBankCardData = new ArrayList<GetBankCardResult.Data>();
        // The adapter reads bank names from the supported-bank list, changes the row background
        // when choosing, and calls back here to remove a card.
        mBankCardAdapter = new BankCardAdapter(this, mBankCardData, mSupportedBankCard, isChoose, new BankCardAdapter.Callback()
        {
            @SuppressLint("HandlerLeak")
            @Override
            public void removeBankCard(final int position, final String cardNo)
            {
                // Sends the card number for removal; the row is only taken out of the list after
                // the server answers "00".
                Map<String, String> map = new HashMap<String, String>();
                UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
                map.put("ordersn", Utils.genKey1());
                map.put("merchno", "YOUR_MERCHANT_NO");
                map.put("platform", "02");
                map.put("userno", model.getAccessUserCode());
                map.put("mediumno", model.getMediumno());
                map.put("cardno", cardNo);
                mProgressDialog.show();
                // This Handler binds to the main looper because it is created on the UI thread, so
                // the reply can update the list and show toasts.
                new RequestThread(RequestThread.remove_bank_card, map, new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        mProgressDialog.dismiss();
                        String response = (String) msg.obj;
                        Gson gson = new Gson();
                        RemoveBankCardResult result = gson.fromJson(response, RemoveBankCardResult.class);
                        if ("00".equals(result.getReturncode()))
                        {
                            Toast.makeText(BankCardActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
                            // Removes by the position captured when the row was bound, then
                            // redraws the rows.
                            mBankCardData.remove(position);
                            mBankCardAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            Toast.makeText(BankCardActivity.this, result.getErrtext(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start();
            }
        });
        mCardListView.setAdapter(mBankCardAdapter);
        if (isChoose)
        {
            mCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Positions map straight into mBankCardData because the footer is not
                    // selectable.
                    final GetBankCardResult.Data item = mBankCardData.get(position);
                    // Only when choosing for recharge and the card's quickflag is "0" is the user
                    // asked to enable quick payment; otherwise the card is picked straight away.
                    if (isRecharge && "0".equals(item.getQuickflag()))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankCardActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("提示");
                        builder.setMessage("此卡未开通快捷支付，是否进行开通？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent();
                                intent.setClass(BankCardActivity.this, BankCardInformationActivity.class);
                                // The picked card travels to the information screen as an extra;
                                // this screen stays open until BankCardInformationConfirmedEvent
                                // closes it.
                                intent.putExtra("bankCardSelectedEvent", new BankCardSelectedEvent(item.getBankid(),
                                        item.getCardno(), item.getAssetno()));
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                    else
                    {
                        // The card is handed back through the bus rather than an activity result,
                        // and the screen closes.
                        BusUtils.post(new BankCardSelectedEvent(item.getBankid(), item.getCardno(), item.getAssetno()));
                        onBackPressed();
                    }
                }
            });
        }
    }
    
    /**
     * 刷新列表。
     */
    @SuppressLint("HandlerLeak")
    private void refresh()
    {
        // Manage mode shows every card from mBankCard unfiltered and needs no network call.
        if (!isChoose)
        {
            mBankCardData.clear();
            mBankCardData.addAll(mBankCard.getData());
            mBankCardAdapter.notifyDataSetChanged();
        }
        // In choose mode one request 2049 is sent per card, and its reply
        // arrives on the main thread. Cards whose reported type is not "01" are dropped, so only
        // debit cards remain. Cards whose lookup fails or has no type are kept. With no cards, no
        // request is sent and the dialog is never shown.
        if (isChoose)
        {
            // This is the list held inside mBankCard, so dropping cards here also removes them
            // from mBankCard.
            final List<GetBankCardResult.Data> data = mBankCard.getData();
            final int size = data.size();
            for (int i=0; i<size; i++)
            {
                final GetBankCardResult.Data item = data.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("ordersn", Utils.genKey1());
                map.put("merchno", "YOUR_MERCHANT_NO");
                map.put("platform", "02");
                map.put("bankcard", item.getCardno());
                mProgressDialog.show();
                threadCount = 0;
                new RequestThread(RequestThread.get_bank_card_information, map, new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        threadCount++;
                        Gson gson = new Gson();
                        String response = (String) msg.obj;
                        GetBankCardInformationResult result = gson.fromJson(response, GetBankCardInformationResult.class);
                        if ("00".equals(result.getReturncode()))
                        {
                            String cardType = result.getCardtype();
                            if (cardType != null)
                            {
                                // 只保留借记卡
                                if (!"01".equals(cardType))
                                {
                                    // Removes the card captured for this request by equality,
                                    // regardless of where it now sits after earlier removals.
                                    data.remove(item);
                                }
                            }
                        }
                        // Failed lookups are counted too, so the list is published once every card
                        // has replied, whatever the outcomes.
                        if (threadCount == size)
                        {
                            mProgressDialog.dismiss();
                            // Copied into the adapter's own list so the adapter sees the filtered
                            // cards.
                            mBankCardData.clear();
                            mBankCardData.addAll(data);
                            mBankCardAdapter.notifyDataSetChanged();
                        }
                    }
                }).start();
            }
        }
    }
}
