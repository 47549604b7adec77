/*
 * Adapts the user's bank cards to list rows. Each row shows the bank icon and name, a card type
 * label, a masked card number and a remove button. The card type is fetched lazily: a row whose
 * card has no cached type starts a lookup on a RequestThread. A successful reply stores the type
 * in cardMap and triggers a redraw. Removal is not done here; the button passes the row position
 * and card number to the Callback supplied by the activity.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetBankCardInformationResult;
import com.vallevan.qiyuan.wallet.entity.GetBankCardResult;
import com.vallevan.qiyuan.wallet.entity.GetSupportedBankCardResult;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the caller's list directly, so the activity changes that same list and then calls
 * notifyDataSetChanged.
 */
public class BankCardAdapter extends ArrayAdapter<GetBankCardResult.Data>
{
    private static final int resource = R.layout.item_bank_card;
    
    /**
     * Maps bank id to bank name from the supported-bank list; it feeds the name shown on each row.
     */
    private final Map<String, String> bankMap = new HashMap<String, String>();
    
    private final Callback callback;
    
    /**
     * Maps card number to the type code returned by the lookup; only successful lookups with a
     * type are stored.
     */
    private final Map<String, String> cardMap;
    
    private final boolean isChoose;
    
    public BankCardAdapter(Context context, List<GetBankCardResult.Data> objects, GetSupportedBankCardResult supportedBankCard, boolean isChoose, Callback callback)
    {
        super(context, resource, objects);
        // The supported-bank list must have data; for a repeated bank id the later name overwrites
        // the earlier one.
        List<GetSupportedBankCardResult.Data> data = supportedBankCard.getData();
        for (GetSupportedBankCardResult.Data item : data)
        {
            this.bankMap.put(item.getBankid(), item.getBankname());
        }
        this.isChoose = isChoose;
        this.callback = callback;
        this.cardMap = new HashMap<String, String>();
    }
    
    @SuppressLint("HandlerLeak")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in their tag, so the child views are looked up
        // only once per inflated row.
        if (convertView != null)
        {
            holder = (ViewHolder) convertView.getTag();
        }
        else
        {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        if (isChoose)
        {
            // Only choose mode sets this background; manage mode leaves the layout's own
            // background.
            holder.rootView.setBackgroundResource(R.drawable.bg_item_bank_card);
        }
        GetBankCardResult.Data item = getItem(position);
        String bankId = item.getBankid();
        // The icon is the drawable named "bank" followed by the bank id; getIdentifier returns 0
        // when no such drawable exists, and the row then falls back to R.drawable.water.
        int resourceId = getContext().getResources().getIdentifier("bank" + bankId, "drawable", getContext().getPackageName());
        holder.bankImageView.setImageResource(resourceId == 0 ? R.drawable.water : resourceId);
        // A bank id missing from bankMap gives null, which the TextView shows as empty.
        holder.nameTextView.setText(bankMap.get(bankId));
        final String cardNo = item.getCardno();
        String cardType = cardMap.get(cardNo);
        // "01" is labelled debit and "02" credit; any other code, or one not fetched yet, leaves
        // the label empty.
        if ("01".equals(cardType))
        {
            holder.typeTextView.setText("借记卡");
        }
        else if ("02".equals(cardType))
        {
            holder.typeTextView.setText("贷记卡");
        }
        else
        {
            holder.typeTextView.setText("");
        }
        // A card with no cached type starts a lookup on each bind. A failed or typeless reply
        // caches nothing, so the next bind of that card asks again.
        if (cardType == null)
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ordersn", Utils.genKey1());
            map.put("merchno", "YOUR_MERCHANT_NO");
            map.put("platform", "02");
            map.put("bankcard", cardNo);
            new RequestThread(RequestThread.get_bank_card_information, map, new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    Gson gson = new Gson();
                    String response = (String) msg.obj;
                    GetBankCardInformationResult result = gson.fromJson(response, GetBankCardInformationResult.class);
                    if ("00".equals(result.getReturncode()))
                    {
                        String cardType = result.getCardtype();
                        if (cardType != null)
                        {
                            // Caching before notifyDataSetChanged lets the redraw find the type
                            // and skip a further lookup.
                            cardMap.put(cardNo, cardType);
                            notifyDataSetChanged();
                        }
                    }
                }
            }).start();
        }
        // Masks the middle digits in groups of four and keeps the last 1-4 digits: "1234 **** **** 3456"
        // for 16 digits, the first four, three " ****" groups and the last three for 19.
        int length = cardNo.length();
        // Cards of four digits or fewer get no prefix and no groups, e.g. "1234" shows as " 1234";
        // for 8 digits, e.g. "12345678", no group is added and it shows as "1234 5678".
        String text = "";
        if (length > 4)
        {
            text = cardNo.substring(0, 4);
        }
        for (int i=0; i<(length - 1) / 4 - 1; i++)
        {
            text = new StringBuilder(text).append(" ****").toString();
        }
        text = new StringBuilder(text).append(" ").append(cardNo.substring((length - 1) / 4 * 4)).toString();
        holder.cardNoTextView.setText(text);
        holder.removeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the position and number captured when this row was bound, which the
                // activity uses to remove that row.
                callback.removeBankCard(position, cardNo);
            }
        });
        return convertView;
    }
    
    /**
     * Holds a row's child views so rebinding a recycled row avoids repeated findViewById calls.
     */
    static class ViewHolder
    {
        View rootView;
        ImageView bankImageView;
        TextView nameTextView;
        TextView typeTextView;
        TextView cardNoTextView;
        Button removeButton;
        
        public ViewHolder(View v)
        {
            rootView = v.findViewById(R.id.root);
            bankImageView = (ImageView) v.findViewById(R.id.iv_bank);
            nameTextView = (TextView) v.findViewById(R.id.tv_name);
            typeTextView = (TextView) v.findViewById(R.id.tv_type);
            cardNoTextView = (TextView) v.findViewById(R.id.tv_cardno);
            removeButton = (Button) v.findViewById(R.id.btn_remove);
        }
    }
    
    /**
     * Implemented by the owning screen, which sends the removal request and updates the list
     * itself.
     */
    public static interface Callback
    {
        public void removeBankCard(int position, String cardNo);
    }
}
