/*
 * Lists the user's subscription packs and handles removing them. onCreate binds an adapter to one
 * SubscriptionResponseModel and requests the list; onResponse fills that same model, so notifying
 * the adapter is enough to redraw. Replies are told apart by request code: 1 for the list, 2 for a
 * removal, 1771 for an OTP step. Some list and removal replies open NumberValidation or a web
 * page, and onActivityResult either reloads the list when those screens return or closes this
 * screen.
 */
package com.lorrilix.music.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.SubscriptionAdapter;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.SubscribeModel;
import com.lorrilix.music.models.SubscriptionResponseModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MySubscriptionActivity extends AppCompatActivity implements ApiResponseListener {
    private Toolbar toolbar;
    ListView mlistView;

    TextView empty_text;
    ProgressBar bar;
    /**
     * Shared with the adapter: getMySubscription empties its result list and onResponse appends to
     * it, so this object must stay in place for the adapter to see the changes.
     */
    SubscriptionResponseModel model;
    SubscriptionAdapter adapter;
    private ObjectMapper objectMapper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscription);
        bar = findViewById(R.id.progressBar);
        bar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DDDCE2"), android.graphics.PorterDuff.Mode.MULTIPLY);
        toolbar = findViewById(R.id.toolbar);
        mlistView = findViewById(R.id.listView);
        empty_text = findViewById(R.id.empty_text);
        if (toolbar != null) {
            // Colour the status bar to match the toolbar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle(getResources().getString(R.string.tv_subscription));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The model must exist before getMySubscription runs, since that method clears its list,
        // and before the adapter is built around it.
        model=new SubscriptionResponseModel();
        getMySubscription();
        adapter=new SubscriptionAdapter(MySubscriptionActivity.this,model);
        mlistView.setAdapter(adapter);

    }

    /**
     * Acts only when the pack has a non-blank operator id, opening a store listing through
     * whatever app handles ACTION_VIEW and closing this screen; a null or whitespace-only
     * operatorId does nothing.
     */
    public void unSubscribeGooglePack(SubscribeModel model) {

        if (model.operatorId !=null && model.operatorId.trim().length()>0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lorrilix.offdeck"));
            startActivity(intent);
            finish();
        }
    }

    public void askOnUnSubscribe(SubscribeModel model){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Dear User, You still have more days to enjoy the service. Do you really want to unsubscribe the pack.");
        // Not cancelable, so back presses and outside taps cannot dismiss it; the user must choose
        // Yes, which sends the removal for this pack, or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        unsubscribePack(model);
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    private void getMySubscription() {

        // Emptying the shared list first makes a reload replace the rows rather than append
        // duplicates, because the success branch of onResponse appends.
        if (model!=null && model.result!=null && model.result.size()>0) {
            model.result.clear();
        }
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        Map<String,String> headers= new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The session id saved after OTP login is sent as the authorization header;
        // unsubscribePack sends the same two headers.
        headers.put("authorization", AppSharedPrefrence.getString(MySubscriptionActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        ApiCall.getInstance().makeGetRequest(MySubscriptionActivity.this, ApiConstants.API_ADDRESS.SUBSCRIBE_PACK.path, params, headers,MySubscriptionActivity.this,"subscription",1);
    }

    @Override
    public void onResponse(String result, int requestcode) {
        if (requestcode == 1) {
            objectMapper = new ObjectMapper();
            try {
                // Shown before parsing so that a success after an earlier failure brings the list
                // back; a parse failure hides it again in the catch below.
                mlistView.setVisibility(View.VISIBLE);
                SubscriptionResponseModel tempModel = objectMapper.readValue(result, SubscriptionResponseModel.class);
                // Code 200 means success: the parsed rows are appended and the adapter redrawn. If
                // the list is still empty afterwards, e.g. the server sent zero packs, the empty
                // text replaces the list.
                if (tempModel.error_code == 200) {
                    empty_text.setVisibility(View.GONE);
                    model.addDataToList(tempModel.result);
                    adapter.notifyDataSetChanged();
                    if (model.result.size()==0){
                        mlistView.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    }
                }
                // The number has to be validated before the subscriptions can be shown
                else if (tempModel.error_code == 219 || tempModel.error_code==214) {
                    ArrayList<String> operatorFullNames = new ArrayList<>();
                    ArrayList<String> operatorNames = new ArrayList<>();
                    // A missing operator list leaves both lists empty; when present, index i of
                    // the two lists describes the same operator.
                    if (tempModel.operator != null) {
                        for (int i = 0; i < tempModel.operator.size(); i++) {
                            operatorFullNames.add(tempModel.operator.get(i).full_name);
                            operatorNames.add(tempModel.operator.get(i).name);
                        }
                    }
                    Intent intent = new Intent(MySubscriptionActivity.this, NumberValidation.class);
                    intent.putStringArrayListExtra("operators", operatorFullNames);
                    intent.putStringArrayListExtra("operatorsNames", operatorNames);
                    // The number is passed on only when it has exactly 10 characters; a null,
                    // shorter or longer value is left out.
                    if (tempModel.mobile!=null && tempModel.mobile.length()==10){
                        intent.putExtra("mobile",tempModel.mobile);
                    }
                    // Request code 2001 returns the outcome to onActivityResult, which reloads on
                    // RESULT_OK and closes this screen otherwise.
                    startActivityForResult(intent,2001);
                }

                else if (tempModel.error_code == 221) {
                    // Unlike 214 and 219, code 221 saves the returned number and selected operator
                    // to preferences instead of passing the number as an extra, and tags the
                    // launch with from=phone.
                    AppSharedPrefrence.putString(MySubscriptionActivity.this, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER, tempModel.mobile);
                    Intent intent = new Intent(MySubscriptionActivity.this, NumberValidation.class);
                    ArrayList<String> operatorFullNames = new ArrayList<>();
                    ArrayList<String> operatorNames = new ArrayList<>();
                    if (tempModel.operator != null) {
                        for (int i = 0; i < tempModel.operator.size(); i++) {
                            operatorFullNames.add(tempModel.operator.get(i).full_name);
                            operatorNames.add(tempModel.operator.get(i).name);
                        }
                    }
                    intent.putExtra("from", "phone");
                    intent.putStringArrayListExtra("operators", operatorFullNames);
                    intent.putStringArrayListExtra("operatorsNames", operatorNames);
                    AppSharedPrefrence.putString(MySubscriptionActivity.this,"selectedOperator",tempModel.selected_operator);
                    startActivityForResult(intent, 2001);
                }

            }catch (Exception e){
                // Any failure while parsing or handling, such as a body Jackson cannot map, shows
                // the empty text instead of the list. Error codes not handled above change nothing
                // but the bar.
                mlistView.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

        }
        else if (requestcode==2){
            try {
                JSONObject jsonObject=new JSONObject(result);
                // The operator requires the pack to be removed through a web page
                if (jsonObject.getString("error_code").equals("230")) {
                    String url=jsonObject.getString("url");
                    Intent intent=new Intent(MySubscriptionActivity.this,JunoTelWebViewActivity.class);
                    intent.putExtra("url",url);
                    startActivityForResult(intent,2003);
                }else {
                    // Any other error_code is taken as a completed removal, and the list is
                    // fetched again.
                    AppUtils.showToast(MySubscriptionActivity.this,"YOU WILL BE MISSED. You have been unsubscribed from requested pack.");
                    getMySubscription();
                    // the reload's bar stays until its own reply
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (requestcode==1771) {
            // Opens the OTP screen under request code 2002, whose RESULT_OK leads to a reload.
            startActivityForResult(new Intent(MySubscriptionActivity.this,EnterOtpScreen.class),2002);
        }
        // Runs for every reply except a successful removal, whose reload keeps the bar until its
        // own reply.
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String errorMessage, int requestcode) {
        // Applies to every request code, so a failed removal also hides the list and shows the
        // empty text.
        mlistView.setVisibility(View.GONE);
        empty_text.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
    }


    public void unsubscribePack(SubscribeModel dataModel) {
        HashMap<String,String> params=new HashMap<>();
        params.put("mobile",dataModel.mobile);
        params.put("validity",dataModel.packValidity);
        params.put("pack_code",dataModel.packId);
        params.put("operator",dataModel.operatorId);
        Map<String,String> headers= new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(MySubscriptionActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(MySubscriptionActivity.this, ApiConstants.API_ADDRESS.PACK_REMOVE.path,params,headers,MySubscriptionActivity.this,"subscription",2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 and 2002 reload only on RESULT_OK, while 2003 reloads on any result. Everything
        // else closes the screen: e.g. backing out of NumberValidation returns RESULT_CANCELED for
        // 2001, falls to the last branch and finishes this activity.
        if (requestCode==2001 && resultCode == Activity.RESULT_OK) {
            getMySubscription();
        }
        else if (requestCode==2002 && resultCode==Activity.RESULT_OK){
            getMySubscription();
        }
        else if (requestCode==2003){
            getMySubscription();
        }
        else{
            finish();
        }
    }
}
