/*
 * Shows a toolbar with FAQ and back buttons plus a subscribe button. Subscribe finishes with
 * RESULT_OK, while back finishes without setting a result, so the launching activity receives the
 * default RESULT_CANCELED and can tell the two apart.
 */
package com.lorrilix.music.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.music.R;

public class NoSubscribedActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_faq;
    private ImageView iv_back;
    private TextView bt_subscribe;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_subscribed);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's children are looked up before the null check below, so the layout must
        // contain a toolbar holding tv_faq and iv_back.
        tv_faq = toolbar.findViewById(R.id.tv_faq);
        iv_back = toolbar.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_faq.setOnClickListener(this);
        // Cast to Button although the field is a TextView, so the layout's bt_subscribe view must
        // be a Button.
        bt_subscribe=(Button) findViewById(R.id.bt_subscribe);
        if (toolbar!=null)
        {
            // Colour the status bar to match the toolbar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
        }
        bt_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Intent is returned; only the RESULT_OK code tells the caller anything.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_faq:
                startActivity(new Intent(NoSubscribedActivity.this,VoucherFAQActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
