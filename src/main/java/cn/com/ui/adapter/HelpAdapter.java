/*
 * Lists help topics by title and opens a tapped topic's page in WebViewActivity. Each row's click
 * listener captures its own HelpInfo, and the page URL is passed through WebApplication.resolveUrl
 * before the screen starts.
 */
package cn.com.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.model.ResponseModel.HelpInfo;

public class HelpAdapter extends ListBaseAdapter<HelpInfo> {
    public HelpAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater vi;
            // The activity's inflater is used when an activity is set; otherwise an inflater is
            // built from the context.
            if (activity != null) {
                System.out.println("mcontext come");
                vi = activity.getLayoutInflater();
            } else {
                vi = LayoutInflater.from(context);
            }

            convertView = vi.inflate(R.layout.help_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.helpNameView = (TextView) convertView.findViewById(R.id.helpNameView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final HelpInfo info = items.get(position);
        viewHolder.helpNameView.setText(info.getTitle());

        // The listener is replaced on each bind, so a recycled row opens the topic it now shows,
        // not the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebViewActivity.start(activity, info.getTitle(), WebApplication.getInstance().resolveUrl(info.getUrl()));

            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView helpNameView;
    }

}
