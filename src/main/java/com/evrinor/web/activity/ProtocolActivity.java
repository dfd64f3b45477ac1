/*
 * Displays an HTML protocol document read from the app's assets. start passes the asset file name
 * under "tag_data". onCreate finishes at once if that name is missing or empty, gives
 * "privateprotocol.html" a privacy-agreement title and starts ProtocolLoadTask. The task reads the
 * file in the background; on success it hides the loading view, shows the scroll view and renders
 * the text with Html.fromHtml.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BankInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ProtocolActivity extends BaseActivity {

    private View scrollView;
    private View loadingView;
    private CustomButtonTop actionBar;
    private TextView protocolView;

    /** Opens the protocol page whose asset file name is given. */
    public static void start(Activity activity, String fileName) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        intent.putExtra("tag_data", fileName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        protocolView = (TextView) findViewById(R.id.protocolView);
        scrollView = findViewById(R.id.scrollView);
        loadingView = findViewById(R.id.loadingView);

        String fileName = getIntent().getStringExtra("tag_data");
        // Returning right after finish keeps the load task from starting without a file name.
        if(fileName == null || fileName.equals("")){
            this.finish();
            return;
        }
        // Only this file name changes the title to "privacy agreement"; any other file keeps the
        // layout's title.
        if(fileName.equals("privateprotocol.html")){
            actionBar.setTitle("隐私权协议");
        }
        // Each call creates a new cached thread pool as the executor.
        new ProtocolLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[]{fileName});
    }

    private class ProtocolLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) { // 在后台运行
            // Stays null when the asset cannot be opened or read, which onPostExecute treats as
            // failure.
            String result = null;
            try {
                InputStream inputStream = getResources().getAssets().open(params[0]);
                InputStreamReader inputReader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader bufferReader = new BufferedReader(inputReader);
                String line = "";
                StringBuffer temp = new StringBuffer();
                // readLine drops line terminators, so the lines are concatenated directly and the
                // layout of the rendered text comes from the HTML markup alone.
                while ((line = bufferReader.readLine()) != null)
                    temp.append(line);
                // Closing the reader also closes the asset stream beneath it.
                inputReader.close();
                String jsonString =temp.toString();
                System.out.println("protocol txt :"+jsonString);
                Type listType = new TypeToken<ArrayList<BankInfo>>() {
                }.getType();
                return  jsonString;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On a null result the loading view stays visible and the scroll view keeps its layout
            // visibility.
            if (result != null) {
                loadingView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                protocolView.setText(Html.fromHtml(result));
            }
        }
    }
}
