package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.flow.fragment.FlowCountFragment;

/**
 * The flow statistics page (today, this month, third-party income and outlay) on its own screen.
 */
public class FlowCountActivity extends BaseActivity {

    /**
     * No flags are added, so each call stacks a new screen. With no NEW_TASK flag, the context
     * should be an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FlowCountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_count);
        FlowCountFragment fragment = FlowCountFragment.newInstance();
        // commitNow attaches the fragment at once, so its views exist before the visibility hint
        // below triggers loading.
        getSupportFragmentManager().beginTransaction().add(R.id.flow_count_content, fragment).commitNow();
        // The fragment loads its totals the first time it is shown to the user.
        fragment.setUserVisibleHint(true);
    }
}
