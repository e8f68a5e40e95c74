/*
 * Shows a two-page ViewPager with custom tab headers, lin_new for page 0 and lin_saved for page 1,
 * plus a toolbar with back and FAQ buttons. Swiping reaches setFragmentView through
 * onPageSelected, while tapping a header calls it directly and then moves the pager, so the header
 * colours follow the page either way. setFragmentPosition lets other code switch pages in the same
 * way.
 */
package com.lorrilix.music.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.MyVouchersAdapter;
import com.lorrilix.music.utils.MyViewPager;

public class MyVouchersActivity extends AppCompatActivity implements View.OnClickListener
{
    private Toolbar toolbar;
    private TextView tv_new;
    private TextView tv_saved;
    private TextView tv_faq;
    private ImageView iv_back;
    private LinearLayout lin_new;
    private LinearLayout lin_saved;
    /**
     * Declared as ViewPager but filled with a MyViewPager from the layout; the cast in
     * initialiseUiIdsAndListeners throws if the view is of another type.
     */
    private ViewPager mViewPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vouchers);
        // Must run first because every later step uses the fields it fills. It looks up the FAQ
        // and back buttons inside the toolbar, so the layout must provide a toolbar containing
        // both.
        initialiseUiIdsAndListeners();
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

        MyVouchersAdapter adapter = new MyVouchersAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Only onPageSelected is used; it fires when a swipe settles on a new page or when
        // setCurrentItem changes the page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                setFragmentView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }
    private void initialiseUiIdsAndListeners()
    {
        toolbar = findViewById(R.id.toolbar);
        mViewPager = (MyViewPager) findViewById(R.id.pager);
        lin_new  = findViewById(R.id.lin_new);
        lin_saved  = findViewById(R.id.lin_saved);
        tv_new  = findViewById(R.id.tv_new);
        tv_saved  = findViewById(R.id.tv_saved);
        tv_faq = toolbar.findViewById(R.id.tv_faq);
        iv_back = toolbar.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_faq.setOnClickListener(this);
        lin_new.setOnClickListener(this);
        lin_saved.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_faq:
                startActivity(new Intent(MyVouchersActivity.this,VoucherFAQActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.lin_new:
                // The highlight is set directly because onPageSelected does not fire when the
                // pager is already on that page.
                setFragmentView(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.lin_saved:
                setFragmentView(1);
                mViewPager.setCurrentItem(1);
                break;

        }
    }
    // Highlights the tab of the selected page
    private void setFragmentView(int pos)
    {
        // Page 0 highlights the lin_new header. Any other position, not only 1, highlights
        // lin_saved, e.g. setFragmentView(2) colours the headers as if page 1 were shown.
        if (pos==0)
        {
            tv_new.setTextColor(getResources().getColor(R.color.black));
            tv_saved.setTextColor(getResources().getColor(R.color.white));
            lin_new.setBackgroundColor(getResources().getColor(R.color.selected_nav_item));
            lin_saved.setBackgroundColor(getResources().getColor(R.color.mdtp_accent_color));
        }
        else
        {
            tv_new.setTextColor(getResources().getColor(R.color.white));
            tv_saved.setTextColor(getResources().getColor(R.color.black));
            lin_new.setBackgroundColor(getResources().getColor(R.color.mdtp_accent_color));
            lin_saved.setBackgroundColor(getResources().getColor(R.color.selected_nav_item));

        }
    }

    /**
     * Highlights the header first and then moves the pager, the same order a header tap uses.
     */
    public void setFragmentPosition(int pos)
    {
        setFragmentView(pos);
        mViewPager.setCurrentItem(pos);
    }
}
