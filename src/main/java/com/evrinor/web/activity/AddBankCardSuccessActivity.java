/*
 * Confirmation screen whose texts depend on the boolean extra "tag_data". When it is true, the
 * screen swaps the state text for a shop-opened message and shows a line about imported
 * distribution products. Its only button opens MainTabActivity.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

public class AddBankCardSuccessActivity extends BaseActivity
{
    private View toMainButton;
    private TextView stateText,contentText;
    private Boolean openSuccess=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcardsuccess);

        toMainButton=findViewById(R.id.toMainBtn);
        contentText=(TextView)findViewById(R.id.tv_content);
        stateText=(TextView)findViewById(R.id.tv_state);

        // A missing extra counts as false, which leaves the layout's default texts and content
        // visibility untouched.
        openSuccess=getIntent().getBooleanExtra("tag_data",false);

        if(openSuccess){

            stateText.setText("开店成功");
            contentText.setText("已导入分销商品");
            contentText.setVisibility(View.VISIBLE);
        }

        toMainButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainTabActivity.start((Context) AddBankCardSuccessActivity.this);
            }
        });
    }
}
