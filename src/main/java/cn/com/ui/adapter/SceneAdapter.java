/*
 * Shows sub-scenes as rounded tag buttons whose border, background and text color follow each
 * item's checked flag. A tap toggles the tapped scene and records it as selectedScene, then
 * redraws the whole list. When a different scene was recorded before, every checked flag is
 * cleared first, so that case leaves only the tapped scene checked.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.SubSceneInfo;

public class SceneAdapter extends ListBaseAdapter<SubSceneInfo> {

    /**
     * Last tapped scene, or one supplied through setSelectedScene; the click handler compares it
     * by reference.
     */
    SubSceneInfo selectedScene;

    public SceneAdapter(Context context){
        super(context);
    }

    public void setSelectedScene(SubSceneInfo scene){
        this.selectedScene = scene;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        SceneViewHolder sceneViewHolder = null;
        if(convertView == null){

            sceneViewHolder = new SceneViewHolder();
            LayoutInflater inflater = null;
            if(activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }
            else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_selorder, null);
            sceneViewHolder.nameView = (RoundTextView)convertView.findViewById(R.id.tv_itemname);
            convertView.setTag(sceneViewHolder);
        }
        else{
            sceneViewHolder = (SceneViewHolder)convertView.getTag();
        }

        final SubSceneInfo subScene = this.items.get(i);
        // Checked rows get a stroke width of 1 and tinted colors; unchecked rows set the width
        // back to 0, so a recycled checked row loses its border.
        if(subScene.isChecked()){
            sceneViewHolder.nameView.getDelegate().setStrokeWidth(1);
            sceneViewHolder.nameView.getDelegate().setStrokeColor(context.getResources().getColor(R.color.colord13125));
            sceneViewHolder.nameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorfcedea));
            sceneViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.colord13125));
        }
        else{
            sceneViewHolder.nameView.getDelegate().setStrokeWidth(0);
            sceneViewHolder.nameView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.colorf2f2f2));
            sceneViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.txt_black));
        }
        sceneViewHolder.nameView.setText(subScene.getName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: tapping A with nothing recorded checks A; tapping B clears all and checks
                // B; tapping B again only toggles it off, and B stays recorded. With nothing
                // recorded, flags that were already set are not cleared.
                if(selectedScene != null && selectedScene != subScene){
                    for(SubSceneInfo item : items){
                        item.setChecked(false);
                    }
                }

                subScene.setChecked(!subScene.isChecked());
                selectedScene = subScene;
                SceneAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class SceneViewHolder{
        RoundTextView nameView;
    }
}
