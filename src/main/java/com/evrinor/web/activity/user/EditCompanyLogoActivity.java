/*
 * Lets the user replace the shop logo. The current logo is loaded with Picasso, and the menu
 * button starts a single-image picker once camera and storage permissions are held. The picked
 * path (request 601) goes to ClipActivity (request 602), and the bytes it returns are uploaded by
 * AvatarUploader for the shop from tag_data. The view shows the new image only after the upload
 * reports success.
 */
package com.evrinor.web.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.evrinor.web.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.evrinor.dh.dialog.AvatarUploader;
import com.evrinor.dh.dialog.AvatarUploader.UploadCallback;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.ClipActivity;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import uk.co.senab.photoview.PhotoView;

public class EditCompanyLogoActivity extends BaseActivity {
	private PhotoView logoView;
	private CustomButtonTop actionBar;
	/**
	 * Read from tag_data in onCreate; the upload later needs its shop id.
	 */
	private CredentialUserShopInfo shopInfo;

    public static void start(Context context,CredentialUserShopInfo shopInfo) {
    	
        Intent intent = new Intent(context, EditCompanyLogoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", shopInfo);
        context.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcompanyavatar);
		actionBar=(CustomButtonTop) findViewById(R.id.actionbar);
		logoView=(PhotoView) findViewById(R.id.photoView);
		
		shopInfo=(CredentialUserShopInfo)getIntent().getSerializableExtra("tag_data");
		
		final RequestCreator rc=Picasso.get().load(shopInfo.getLogo());
		rc.into(logoView);
		
		actionBar.setMenuBtnVisible(true);
		actionBar.setMenuButtonText("选择");
		actionBar.setMenuClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImg();
			}
		});
	}

    /**
     * Request code 2 matches the requestPermissions call below, so EasyPermissions can run this
     * again once all three permissions are granted.
     */
    @AfterPermissionGranted(2)
    private void selectImg() {
    	String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(EditCompanyLogoActivity.this, perms)) {
        	Intent intent = new Intent(EditCompanyLogoActivity.this, MultiImageSelectorActivity.class);
        	// 是否显示相机
        	intent.putExtra("show_camera", true);
        	// 最大可选择图片数量
        	intent.putExtra("max_select_count", 1);
        	// 选择模式
        	intent.putExtra("select_count_mode", 0);
        	// onActivityResult checks 601 to pass the picked path on to ClipActivity.
        	startActivityForResult(intent, 601);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), 2, perms);
        }
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Both branches need RESULT_OK, so a cancelled pick or clip leaves everything unchanged.
    	if (requestCode == 601 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            
            // The picker allows one image, so the first path is the chosen one.
            String realPath = path.get(0);
            
            ClipActivity.start(EditCompanyLogoActivity.this, realPath, 602);
    	}else if (requestCode == 602 && resultCode == Activity.RESULT_OK){
			// These are the bytes the 602 request returned; the same array is uploaded and later
			// decoded for display.
			final byte[] imageData = data.getByteArrayExtra(Intent.EXTRA_TEMPLATE);
			
			AvatarUploader avatarUploader = new AvatarUploader(this, imageData, new UploadCallback() {
				@Override
				public void onFailure() {}

				@Override
				public void onSuccess(String path) {
					// The displayed image is decoded from the uploaded bytes; on failure the old
					// logo stays.
					logoView.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
				}
			}, true);
			// The shop id must be set before upload() starts.
			avatarUploader.setShopId(shopInfo.getShopId());
			avatarUploader.upload();
		}
    }
	
}
