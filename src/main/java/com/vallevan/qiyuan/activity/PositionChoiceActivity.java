/*
 * Lets a driver choose between fleet driver and ordinary driver, and for the fleet choice runs a
 * chain of server requests whose replies all return through one Handler. Requests are named below
 * by the number passed to RspRequestThread. Next picks the chain from the static isOut. With
 * "true" it runs 53, 70 and 71 and ends at MainActivity. With "isRefuse" it runs 58 and 62,
 * reloading a rejected job and resubmitting its attributes. Any other value runs 49, 51 and 26,
 * submitting a new application built by initparams and ending at WaitAuditActivity. The shared
 * isDialogShowing flag decides, after every message, whether the wait dialog opened by
 * showDialog(0) is closed.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辨别司机是车队司机还是普通司机
 *
 */
public class PositionChoiceActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private static String LOG_TAG = "PositionChoiceActivity";
    /* 返回 */
    private RadioButton mBack;
    /* 下一步 */
    private Button mNext;
    /* 车队司机 */
    private RadioButton mFleet;
    /* 普通司机 */
    private RadioButton mNormal;
    // 是否是车队司机 车队司机 0 普通司机1
    public static String driver_type = "0";
    /**
     * Static, so it outlives this instance and is overwritten only when the launching intent has
     * extras; onClick and the reply handlers compare it with "true" and "isRefuse", and any other
     * value takes the new-application path in onClick.
     */
    public static String isOut = "";
    /**
     * 被拒绝职业UJ_ID
     */
    public static String UJ_ID_isRefuse = "";
    /**
     * Instance copy of the choice that onClick tests; the radio listener writes it together with
     * the static driver_type, which initparams and the reply for 58 read instead.
     */
    public String mType = "0"; // 默认选择是车队司机
    private RadioGroup rg;
    // 为true时关闭等待提示
    private boolean isDialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positionchoice_layout);
        try {
            // getExtras() returns null when the intent carries no extras; the exception is
            // swallowed, which also skips the UJ_ID copy below and leaves both statics with
            // whatever an earlier screen set.
            isOut = getIntent().getExtras().getString("isOut");
            UJ_ID_isRefuse = PerfectUserinfoOneActivity.UJ_ID;
        } catch (Exception e) {
        }
        // Registered with ActivityManager here and removed in onDestroy, so the push and pop must
        // stay paired.
        ActivityManager.getInstance().pushActivity(this);
        // A new screen starts on the fleet choice; the static must not keep an earlier screen's "1".
        driver_type = mType;
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // initView looks up.
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // Each check change writes both driver_type and mType, e.g. picking the normal button sets
        // both to "1", which sends Next to PerfectUserinfoThreeActivity; any other id leaves them
        // unchanged.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("LOG_TAG", checkedId + "");
                switch (checkedId) {
                    case R.id.rb_positionchoice_fleet:
                        driver_type = "0";
                        mType = "0";
                        break;
                    case R.id.rb_positionchoice_normal:
                        driver_type = "1";
                        mType = "1";
                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void initView() {
        mBack = (RadioButton) findViewById(R.id.rb_positionchoice_back);
        mNext = (Button) findViewById(R.id.btn_positionchoice_next);
        rg = (RadioGroup) findViewById(R.id.rg_positionchoice);
    }

    /**
     * 组装职业申请的 job_attrs 参数
     */
    private String initparams() {
        // Builds job_attrs from the static fields filled by PerfectUserinfoOneActivity and
        // PerfectUserinfoFourActivity, plus the stored login name as tel and the stored user code
        // as uid, each "" when nothing is saved. org.json drops a key whose value is put as null,
        // so an unset static field is simply absent. On a JSONException the keys put so far are
        // kept and that partial object is still returned as a string.
        JSONObject object = new JSONObject();
        try {
            object.put("headcon", PerfectUserinfoOneActivity.upload_url);
            object.put("name", PerfectUserinfoOneActivity.upload_name);
            object.put("sex", PerfectUserinfoOneActivity.upload_sex);
            object.put("city", PerfectUserinfoOneActivity.upload_city);
            object.put("birthday", PerfectUserinfoOneActivity.upload_birthday);
            String tel = DataHelper.getInstance(getApplicationContext())
                    .getString(Constants.preferences_key_loginname, "");
            object.put("tel", tel);
            Log.e("LOG_TAG", "PositionChoiceActivity tel：" + tel);
            // Reads the static driver_type, not mType; the radio listener sets both to the same
            // value.
            object.put("driver_type", driver_type);
            object
                    .put("drive_lisence",
                            PerfectUserinfoFourActivity.upload_lisence_drive);
            object.put("drivelisence_con",
                    PerfectUserinfoFourActivity.upload_lisence_drive_url);
            object.put("qd", PerfectUserinfoFourActivity.upload_qd);
            object.put("first_date",
                    PerfectUserinfoFourActivity.upload_firstdate);
            object.put("annual_date",
                    PerfectUserinfoFourActivity.upload_anuualdate);
            object.put("uid", DataHelper.getInstance(getApplicationContext())
                    .getString(Constants.preferences_key_userUnicode, ""));
            Log.e("LOG_TAG", "PositionChoiceActivity" + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Back only finishes this screen; no request is started.
            case R.id.rb_positionchoice_back:
                finish();
                break;
            case R.id.btn_positionchoice_next:
                // Only the fleet choice "0" talks to the server; the ordinary choice in the else
                // branch below just opens the next form.
                if ("0".equals(mType)) {
                    if ("true".equals(isOut)) {
                        showDialog(0);
                        isDialogShowing = true;
                        // getImeiMap supplies the base parameter map that every request here
                        // extends with its own keys.
                        Map<String, String> map = MethodUtils
                                .getImeiMap(PositionChoiceActivity.this);
                        map.put("category_code",
                                "driver@cy@res");
                        map.put("state", "2");
                        // Request 53 carries category_code "driver@cy@res" and state "2"; its
                        // reply branch starts 70, whose reply starts 71.
                        RspRequestThread resource = new RspRequestThread(53,
                                map, handler, PositionChoiceActivity.this);
                        resource.start();

                    } else if ("isRefuse".equals(isOut)) {
                        // With no rejected-job id nothing happens and no dialog is shown;
                        // otherwise request 58 fetches that job, and its reply branch resubmits it
                        // as request 62.
                        if (!TextUtils.isEmpty(UJ_ID_isRefuse)) {
                            isDialogShowing = false;
                            Map<String, String> map = MethodUtils
                                    .getImeiMap(PositionChoiceActivity.this);
                            map.put("uj_id", UJ_ID_isRefuse);
                            RspRequestThread resThread = new RspRequestThread(
                                    58,
                                    map, handler, PositionChoiceActivity.this);
                            resThread.start();
                        }
                    } else {
                        // 职业申请
                        String job_attrs = initparams();
                        // New application: request 49 carries job_code "driver@job" and the
                        // initparams JSON; its reply starts 51, whose reply starts 26.
                        Map<String, String> map = MethodUtils
                                .getImeiMap(PositionChoiceActivity.this);
                        map.put("job_code", "driver@job");
                        map.put("job_attrs", job_attrs);
                        Log.e("LOG_TAG", "PositionChoiceActivity job_attrs"
                                + job_attrs);
                        // The dialog opened here stays up through successful replies 49 and 51,
                        // which set the flag false, and is closed after reply 26 or after a
                        // failure.
                        showDialog(0);
                        isDialogShowing = true;
                        RspRequestThread jobThread = new RspRequestThread(
                                49, map, handler,
                                PositionChoiceActivity.this);
                        jobThread.start();
                    }
                } else {
                    // Ordinary driver: no request is made; isOut is passed on under the same extra
                    // key this screen reads.
                    Intent intent = new Intent(PositionChoiceActivity.this,
                            PerfectUserinfoThreeActivity.class);
                    intent.putExtra("isOut", isOut);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Branches on msg.what, whose values match the numbers passed to each RspRequestThread here,
     * and on msg.arg1 against the thread's success and failure constants, with msg.obj holding the
     * reply or error. dispatchMessage itself is overridden, so handleMessage is never reached.
     * After the branch, the dialog is dismissed only when the branch left isDialogShowing true.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Reply to 58: reads uj_id and job_attrs of the fetched job, rewrites job_attrs, and
            // sends both as request 62.
            if (msg.what == 58) {
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String myJobResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", myJobResult);
                            Log.e("LOG_TAG", "我的职业数据");
                            String uj_id = "";
                            // Stays empty when the job carries no job_attrs, so 62 is still sent.
                            JSONObject job_attrs = new JSONObject();
                            try {
                                JSONObject result = new JSONObject(myJobResult);
                                // A missing uj_id throws before job_attrs is read, leaving uj_id
                                // "" and the empty object in place.
                                uj_id = result.getString("uj_id");
                                job_attrs = result.getJSONObject("job_attrs");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (job_attrs != null) {
                                // On the rejected path the fetched attributes are discarded and
                                // replaced by a fresh initparams build; otherwise only driver_type
                                // is overwritten inside the fetched object.
                                if (isOut.equals("isRefuse")) {// 被拒绝时使用重新填写的信息
                                    String result = initparams();
                                    try {
                                        Log.e("LOG_TAG",
                                                "positionchoice jsonObject"
                                                        + result);
                                        // If the rebuilt string fails to parse, job_attrs keeps
                                        // the fetched object.
                                        job_attrs = new JSONObject(result);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        job_attrs.put("driver_type",
                                                driver_type);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Left false so the dialog check after the branch is skipped while
                            // request 62 runs.
                            isDialogShowing = false;
                            Map<String, String> map = MethodUtils
                                    .getImeiMap(PositionChoiceActivity.this);
                            map.put("uj_id", uj_id);
                            map.put("job_attrs", job_attrs.toString());
                            RspRequestThread changeJobThread = new RspRequestThread(
                                    62, map,
                                    handler, PositionChoiceActivity.this);
                            changeJobThread.start();
                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errorResult = String.valueOf(msg.obj);
                        }
                        // A failed 58 closes the dialog and hands the error to
                        // RspRequestThread.optErrorResult, the same reporting most failure cases
                        // below use.
                        isDialogShowing = true;
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
            } else if (msg.what == 57) {
                // Reply to 57: takes uj_id from the first job_list entry and starts request 58
                // with it. A missing or empty list, or a missing uj_id, leaves uj_id empty, so a
                // toast is shown and the dialog closed.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String myJobListResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", myJobListResult);
                            Log.e("LOG_TAG", "我的有效职业列表");
                            String uj_id = "";
                            try {
                                JSONObject result = new JSONObject(
                                        myJobListResult);
                                JSONArray jobList = result
                                        .getJSONArray("job_list");
                                if (jobList != null && jobList.length() > 0) {
                                    JSONObject obj = (JSONObject) jobList
                                            .get(0);
                                    uj_id = obj.getString("uj_id");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(uj_id)) {
                                isDialogShowing = false;
                                Map<String, String> map = MethodUtils
                                        .getImeiMap(PositionChoiceActivity.this);
                                map.put("uj_id", uj_id);
                                RspRequestThread myJobThread = new RspRequestThread(
                                        58, map,
                                        handler, PositionChoiceActivity.this);
                                myJobThread.start();
                            } else {
                                // 获取UJ_ID失败
                                isDialogShowing = true;
                                MethodUtils.myToast(PositionChoiceActivity.this,
                                        "获取职业列表失败");
                            }
                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errorResult = String.valueOf(msg.obj);
                        }
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
            } else if (msg.what == 50) {
                // Reply to 50 is only logged on success; a failure is reported without touching
                // the flag.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String result = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", result);
                            Log.e("LOG_TAG", "得到我的职业申请列表");
                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errorResult = String.valueOf(msg.obj);
                        }
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
            } else if (msg.what == 53) {
                // Reply to 53: only the first resource_list entry is examined, since both branches
                // of the loop body end in break. A non-empty ru_id starts request 70; an empty one
                // only shows a toast, and the chain stops.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String resourceResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", "我的车队资源" + resourceResult);
                            Log.e("LOG_TAG", "成功");
                            try {
                                JSONObject result = new JSONObject(
                                        resourceResult);
                                JSONArray jsonArray = result
                                        .getJSONArray("resource_list");
                                Log.e("LOG_TAG", "asdfasdfsa array length"
                                        + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Log.e("LOG_TAG", "asdfasdfsa array"
                                            + jsonArray);
                                }
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // 只处理第一个资源
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = (JSONObject) jsonArray
                                                .get(i);
                                        String ru_id = obj.getString("ru_id");
                                        if (!TextUtils.isEmpty(ru_id)) {
                                            Map<String, String> map = MethodUtils
                                                    .getImeiMap(PositionChoiceActivity.this);
                                            map.put("ru_id", ru_id);
                                            // 根据ru_id获取资源信息
                                            RspRequestThread driverInfoThread = new RspRequestThread(
                                                    70,
                                                    map, handler,
                                                    PositionChoiceActivity.this);
                                            driverInfoThread.start();
                                            break;
                                        } else {
                                            // 获取id失败
                                            MethodUtils
                                                    .myToast(
                                                            PositionChoiceActivity.this,
                                                            "资源id获取失败");
                                        }
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing resource_list or ru_id ends the chain here and closes
                                // the dialog.
                                isDialogShowing = true;

                                e.printStackTrace();
                            }

                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errorResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", "失败");
                        }
                        isDialogShowing = true;
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
                // Set after either outcome, so the dialog closes once reply 53 is handled, even
                // while request 70 is still running.
                isDialogShowing = true;
            } else if (msg.what == 70) {
                switch (msg.arg1) {
                    // Reply to 70: copies the resource's fields unchanged into request 71, except
                    // that key is fixed to "0" and res_attrs gets driver_type forced to "0"
                    // whatever the radio choice. Any missing field throws before 71 is built, so
                    // nothing is sent.
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String driverInfoResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", "5.2\t根据我的资源ID得到资源信息"
                                    + driverInfoResult);
                            try {
                                JSONObject result = new JSONObject(
                                        driverInfoResult);
                                String res_id = result.getString("res_id");
                                String title = result.getString("title");
                                String simple = result.getString("simple");
                                String detailed = result.getString("detailed");
                                String important = result.getString("important");
                                String icon = result.getString("icon");
                                String dis_order = result.getString("dis_order");
                                String remark = result.getString("remark");
                                String key = "0";
                                JSONObject res_attrs_json = result
                                        .getJSONObject("res_attrs");
                                // Overwrites any driver_type already in the fetched res_attrs
                                // before it is serialised back to a string.
                                res_attrs_json.put("driver_type", "0");
                                String res_attrs = res_attrs_json.toString();
                                Map<String, String> mapRu = MethodUtils
                                        .getImeiMap(PositionChoiceActivity.this);
                                mapRu.put("res_id", res_id);
                                mapRu.put("title", title);
                                mapRu.put("simple", simple);
                                mapRu.put("detailed", detailed);
                                mapRu.put("important", important);
                                mapRu.put("icon", icon);
                                mapRu.put("dis_order", dis_order);
                                mapRu.put("remark", remark);
                                mapRu.put("key", key);
                                mapRu.put("res_attrs", res_attrs);
                                Log.e("abc", "hehe:" + mapRu.toString());
                                RspRequestThread ruThread = new RspRequestThread(
                                        71,
                                        mapRu, handler,
                                        PositionChoiceActivity.this);
                                ruThread.start();
                            } catch (JSONException e) {
                                isDialogShowing = true;
                                e.printStackTrace();
                            }
                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errorResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", "失败");
                        }
                        isDialogShowing = true;
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
                // As after reply 53, the dialog is closed whatever happened in the branch above.
                isDialogShowing = true;
            } else if (msg.what == 71) {
                // Reply to 71 opens MainActivity only on the "true" path. FLAG_ACTIVITY_CLEAR_TOP
                // finishes the activities above an existing MainActivity instance in the task.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String changeJobResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", changeJobResult);
                            Log.e("LOG_TAG", "修改我的职业数据");
                            isDialogShowing = false;
                            if ("true".equals(isOut)) {
                                isDialogShowing = true;
                                // 清除栈顶Activity，启动MainActivity
                                Intent intent = new Intent(
                                        PositionChoiceActivity.this,
                                        MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        isDialogShowing = true;
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
            } else if (msg.what == 62) {
                // Reply to 62 moves to WaitAuditActivity only on the "true" and "isRefuse" paths;
                // with any other isOut the flag stays false and the screen remains.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String changeJobResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", changeJobResult);
                            Log.e("LOG_TAG", "修改我的职业数据");
                            isDialogShowing = false;
                            if ("true".equals(isOut)
                                    || "isRefuse".equals(isOut)) {
                                isDialogShowing = true;
                                // 清除栈顶Activity，然后跳转WaitAuditActivity
                                Intent intent = new Intent(
                                        PositionChoiceActivity.this,
                                        WaitAuditActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        isDialogShowing = true;
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
            } else if (msg.what == 51) {
                // Reply to 51: on success, even with a null body, starts request 26 with the
                // avatar, name, sex and birthday from PerfectUserinfoOneActivity. The flag stays
                // false, so the dialog remains open for 26.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String modifyResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", modifyResult);
                            Log.e("LOG_TAG", "成功");
                        }
                        isDialogShowing = false;
                        // 上传完信息后修改我的个人信息（姓名头像等）
                        Map<String, String> map = MethodUtils
                                .getImeiMap(PositionChoiceActivity.this);
                        map.put("avatar",
                                PerfectUserinfoOneActivity.upload_url);
                        map.put("real_name",
                                PerfectUserinfoOneActivity.upload_name);
                        map.put("sex",
                                PerfectUserinfoOneActivity.upload_sex);
                        map.put("birthday",
                                PerfectUserinfoOneActivity.upload_birthday);
                        RspRequestThread changeThread = new RspRequestThread(
                                26, map,
                                handler, PositionChoiceActivity.this);
                        changeThread.start();
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errordResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", errordResult);
                        }
                        isDialogShowing = true;
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
            } else if (msg.what == 49) {
                // Reply to 49: only a non-null body starts request 51, which carries fixed
                // category values; the flag is cleared either way, so the dialog is not dismissed
                // here.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String joinResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", "positonchoiceactivity:"
                                    + joinResult);
                            Log.e("LOG_TAG", "成功");
                            Map<String, String> map = MethodUtils
                                    .getImeiMap(PositionChoiceActivity.this);
                            map
                                    .put("category_id",
                                            "category@res@origin56.logistics");
                            map
                                    .put("category_code",
                                            "logistics@cy@res");
                            map.put("category_name",
                                    "车队");
                            map.put("category_icon", "");
                            RspRequestThread changeThread = new RspRequestThread(
                                    51, map,
                                    handler, PositionChoiceActivity.this);
                            changeThread.start();
                        }
                        isDialogShowing = false;
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errordResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", errordResult);
                            Log.e("LOG_TAG", "失败");
                        }
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        isDialogShowing = true;
                        break;
                }
            } else if (msg.what == 26) {
                // Reply to 26 opens WaitAuditActivity only when the body is non-null; a failure is
                // only logged, without optErrorResult, and in both cases the dialog is closed
                // below.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String changeJobResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", changeJobResult);
                            Log.e("LOG_TAG", "修改个人信息成功");
                            // 清除栈顶Activity，然后跳转WaitAuditActivity
                            Intent intent = new Intent(
                                    PositionChoiceActivity.this,
                                    WaitAuditActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errordResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", errordResult);
                            Log.e("LOG_TAG", "修改个人信息失败");
                        }
                        break;
                }
                isDialogShowing = true;
            } else if (msg.what == 64) {
                // Reply to 64 is only logged on success; a failure closes the dialog and reports
                // the error.
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String getTimeResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", "同步成功");
                        }
                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            String errordResult = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", "同步失败");
                        }
                        isDialogShowing = true;
                        RspRequestThread.optErrorResult(
                                PositionChoiceActivity.this, msg.obj);
                        break;
                }
            }
            // dismissDialog throws IllegalArgumentException when no dialog with id 0 was shown
            // through showDialog, which happens on the isRefuse path; the catch absorbs it.
            if (isDialogShowing) {
                try {

                    PositionChoiceActivity.this.dismissDialog(0);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
