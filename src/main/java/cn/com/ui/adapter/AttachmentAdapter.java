/*
 * Builds one editable row per attachment: a thumbnail, a close button that drops the item from the
 * list, a play badge for videos, and a text field whose edits are written back into the item.
 * Tapping a row opens a video attachment (type 1) in an external viewer or an image attachment
 * (type 2) in the gallery screen. The item list held by the base class is therefore both what the
 * rows display and where the user's edits and removals land.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrinor.web.R;

import com.bumptech.glide.Glide;
import com.evrinor.web.model.ResponseModel.user.AttachementExtra;
import com.evrinor.web.util.ImageSaveUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

public class AttachmentAdapter extends ListBaseAdapter<AttachementExtra> {

    final int maxCount = 16;

    public AttachmentAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is never reused, so each EditText
        // here carries only the single TextWatcher added below. The holder is tagged onto the row
        // but never read back.
        final AttachementExtra attachementextra = this.items.get(i);
        AttachmentViewHolder viewHolder = new AttachmentViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_shop_attachement, null);
        viewHolder.attachImageView = (ImageView)convertView.findViewById(R.id.attachImgView);
        viewHolder.closeImageView = (ImageView)convertView.findViewById(R.id.closeView);
        viewHolder.playImageView = (ImageView)convertView.findViewById(R.id.playView);
        viewHolder.shopNameEdit = (EditText)convertView.findViewById(R.id.shopNameView);
        convertView.setTag(viewHolder);

        // Null or empty text leaves the field as inflated, so only a non-empty name is shown.
        if(attachementextra.getText() != null && !attachementextra.getText().equals("")){
            viewHolder.shopNameEdit.setText(attachementextra.getText());
        }
        // The thumbnail loads only when the attachment uri is set, even though the image uri is
        // what Glide is given.
        if(attachementextra.getAttacheUri() != null){
            Glide.with(context)
                    .load(attachementextra.getAttacheImageUri())
                    .into(viewHolder.attachImageView);
        }

        // Type 1 marks a video; every other type hides the play badge.
        if(attachementextra.getType() == 1){
            viewHolder.playImageView.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.playImageView.setVisibility(View.GONE);
        }

        viewHolder.closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) drops the first element equal to this item, then the refresh
                // rebuilds all rows from the shortened list.
                items.remove(attachementextra);
                AttachmentAdapter.this.notifyDataSetChanged();
            }
        });

        viewHolder.shopNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copying each edit into the item keeps the typed name in the model, since rows
                // are thrown away and rebuilt on every refresh.
                attachementextra.setText(s.toString());
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For types other than 1 and 2, a row tap does nothing.
                if(attachementextra.getType() == 1){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(attachementextra.getAttacheUri(),
                            "video/*");
                    context.startActivity(intent);
                }

                else if(attachementextra.getType() == 2){
                    ArrayList<Image> images = new ArrayList<Image>();
                    // A non-empty remote url wins; otherwise the local uri is turned into a file
                    // path and passed as the first Image argument instead.
                    if(attachementextra.getUrl() != null && !attachementextra.getUrl().equals("")){
                        images.add(new Image("", "", 0, attachementextra.getUrl()));
                    }
                    else {
                        String imagePath = new ImageSaveUtil(context).getPathFromUri(attachementextra.getAttacheUri());
                        System.out.println("info.getAttachUri().getPath():" + attachementextra.getAttacheUri().getPath() + "|" + imagePath);
                        images.add(new Image(imagePath, "", 0, ""));
                    }

                    // Opens the gallery on the one-element list, starting at index 0.
                    GalleryUI.start(context, images,  0);
                }
            }
        });

        return convertView;
    }

    static class AttachmentViewHolder{
        ImageView attachImageView;
        ImageView closeImageView;
        ImageView playImageView;
        EditText shopNameEdit;
    }
}
