/*
 * Shows the bundled protocol text: the asset xieyi.txt is read whole into a byte array, decoded as
 * UTF-8 and set on the TextView, and an IOException leaves the text empty.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.vallevan.qiyuan.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 司机应用协议
 *
 */
public class ProtocolActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_layout);

        String Result = "";
        try {
            InputStream in = getAssets().open("xieyi.txt");
            // available() is taken as the whole asset size, and a single read() fills the buffer.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            Result = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        TextView protocolTextView = (TextView) findViewById(R.id.tv_protocol);
        protocolTextView.setText(Result);

    }
}
