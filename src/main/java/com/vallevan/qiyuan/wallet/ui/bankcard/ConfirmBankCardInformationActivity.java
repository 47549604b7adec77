/*
 * Collects the card holder's ID number and bank-reserved mobile number for a card already chosen,
 * then reports everything together. onCreate reads the name and the BankCardSelectedEvent passed
 * by BankCardInformationActivity and shows them. When both fields are filled, OK posts
 * BankCardInformationConfirmedEvent with the name, both inputs and the card event, then finishes.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.BusUtils;
import com.vallevan.qiyuan.wallet.event.BankCardInformationConfirmedEvent;
import com.vallevan.qiyuan.wallet.event.BankCardSelectedEvent;

public class ConfirmBankCardInformationActivity extends Activity implements View.OnClickListener {
    private String mName;
    /**
     * Passed through unchanged from the previous screen. initView shows its cardNo, and the object
     * is attached to the confirmed event.
     */
    private BankCardSelectedEvent mBankCardSelectedEvent;

    TextView mNameTextView;
    TextView mBankCardTextView;

    EditText mIDCardEditText;
    EditText mMobileEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bank_card_information);
        Bundle bundle = getIntent().getExtras();
        mName = bundle.getString("name");
        mBankCardSelectedEvent = (BankCardSelectedEvent)bundle.getSerializable("bankCardSelectedEvent");
        initView();

        BusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        BusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rb_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                // The inputs are taken as typed. Only emptiness is checked, not format or length.
                String idCardNo = mIDCardEditText.getText().toString();
                String mobile = mMobileEditText.getText().toString();
                // Each empty field stops the click with its own prompt. The fields are checked in
                // this order, so only the first missing one is reported.
                if (TextUtils.isEmpty(idCardNo)) {
                    Toast.makeText(this, "请输入持卡人身份证号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "请输入银行预留手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                BusUtils.post(new BankCardInformationConfirmedEvent(mName, idCardNo, mobile, mBankCardSelectedEvent));
                finish();
                break;
        }
    }

    private void initView() {
        mNameTextView = (TextView)findViewById(R.id.tv_name);
        mNameTextView.setText(mName);

        mBankCardTextView = (TextView)findViewById(R.id.tv_bank_card);
        mBankCardTextView.setText(mBankCardSelectedEvent.cardNo);

        mIDCardEditText = (EditText)findViewById(R.id.et_id_card);
        mMobileEditText = (EditText)findViewById(R.id.et_mobile);
    }
}
