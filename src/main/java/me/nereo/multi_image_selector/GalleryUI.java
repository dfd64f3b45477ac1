/*
 * Displays a list of images in a swipeable full-screen pager. An integer mode in the launch intent
 * decides what the user can do: save the current image to the device gallery, or pick up to a
 * maximum number of image paths and return them to the caller. The static start methods all build
 * their intent through createIntent. onCreate runs initViews to bind widgets and click handlers,
 * then initData to read the extras and set up the pager and the mode's controls. The checkmark,
 * page listener and commit button all share the selected paths in resultList.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinor.web.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import me.nereo.multi_image_selector.adapter.ImagePagerAdapter;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.view.ScrollViewPager;

public class GalleryUI extends AppCompatActivity {


    private Toolbar toolbar;

    /**
     * Defaults to 1 until initData reads max_select_count, which happens only in the selection
     * mode.
     */
    private int maxSelectCount = 1;

    private ScrollViewPager viewPager;
    private ImagePagerAdapter imagePagerAdapter;

    private Button saveButton;
    private Button commitButton;

    private ImageView checkMark;
    private TextView selectedText;
    private View bottomLayout;
    //==============================================
    private int position;

    private int imageCount;

    private ArrayList<Image> images;

    /**
     * Holds the selected image paths. In selection mode it is replaced by the caller's
     * default_list, or by a new empty list when that extra is absent.
     */
    private ArrayList<String> resultList = new ArrayList<>();


    public static void start(Context context, ArrayList<Image> images, int currentPosition) {
        // Uses mode 0, so the activity opens for viewing and saving and returns no result.
        startWithMode(context, images, currentPosition, 0);
    }

    public static void startWithMode(Context context, ArrayList<Image> images,
                                     int currentPosition, int mode) {
        // Passes no preselected list and a maximum of 0.
        startWithOptions(context, images, null, currentPosition, 0, mode);
    }

    public static void startWithOptions(Context context, ArrayList<Image> images,
                                        ArrayList<String> previewList, int currentPosition, int maxSelectCount, int mode) {
        Intent intent = createIntent(images, previewList, currentPosition, maxSelectCount, mode);
        intent.setClass(context, GalleryUI.class);
        // Mode 1 is launched for a result with request code 101, so context must then be an
        // Activity or the cast fails. Other modes use a plain startActivity.
        if (mode == 1) {
            ((Activity) context).startActivityForResult(intent, 101);
        } else {
            context.startActivity(intent);
        }
    }

    public static Intent createIntent(ArrayList<Image> images, ArrayList<String> previewList, int currentPosition,
                                      int maxSelectCount, int mode) {
        Intent intent = new Intent("android.intent.action.GALLERYUIQUQU");
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the target
        // in the task rather than stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Calls toString on images, so a null list throws here before any extra is written.
        Log.i("AddProductActivity", "getIntent: " + images.toString());
        intent.putParcelableArrayListExtra("images", images);
        intent.putExtra("default_list", previewList);
        intent.putExtra("position", currentPosition);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("select_count_mode", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate GALLERY UI");
        // Sets the theme before setContentView so the layout inflates with it. The theme name
        // suggests it drops the window action bar so the toolbar below can take that role.
        setTheme(R.style.MIS_NO_ACTIONBAR);
        setContentView(R.layout.mis_gallery_activity_gallery);
        initViews();
        initData();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        //初始化actionbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
        saveButton = (Button) findViewById(R.id.savebtn);
        commitButton = (Button) findViewById(R.id.commit);
        checkMark = (ImageView) findViewById(R.id.checkmark);
        selectedText = (TextView) findViewById(R.id.seltxt);

        bottomLayout = findViewById(R.id.bottomLayout);

        // Toggles the current page's path in resultList. A new path is added only while the count
        // stays within maxSelectCount. For example, with a maximum of 3 and 3 already chosen, 3 +
        // 1 > 3, so a toast is shown and nothing changes.
        checkMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPath = images.get(viewPager.getCurrentItem()).getPath();
                System.out.println("currentPath:" + currentPath);

                if (resultList.contains(currentPath)) {
                    resultList.remove(currentPath);
                    updateCheckMark(false);
                } else {
                    System.out.println("resultList.size()+1:" + (resultList.size() + 1));
                    if (resultList.size() + 1 <= maxSelectCount) {
                        resultList.add(currentPath);
                        updateCheckMark(true);
                    } else {
                        Toast.makeText(GalleryUI.this.getBaseContext(), "已超过数量", Toast.LENGTH_LONG).show();
                    }

                }
                updateCommitButton(resultList);
            }
        });


        // Mode 2 hides the commit button but leaves it in the layout. Each click handler rereads
        // the mode from the intent instead of caching it.
        if (getIntent().getIntExtra("select_count_mode", 0) == 2) {
            commitButton.setVisibility(View.INVISIBLE);
        }
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 saves the current image in the background. Any other mode returns the
                // selected paths as select_result with RESULT_OK, or RESULT_CANCELED when none are
                // selected, and then closes.
                if (getIntent().getIntExtra("select_count_mode", 1) == 0) {
                    Toast.makeText(GalleryUI.this, "保存成功", Toast.LENGTH_LONG).show();
                    new SaveImageTask().execute(images.get(viewPager.getCurrentItem()).getPath());
                } else {

                    if (resultList != null && resultList.size() > 0) {
                        Intent data = new Intent();
                        data.putStringArrayListExtra("select_result", resultList);
                        setResult(RESULT_OK, data);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
            }
        });


    }

    private void updateCheckMark(Boolean isSelected) {

        if (isSelected) checkMark.setImageResource(R.drawable.mis_btn_selected);
        else checkMark.setImageResource(R.drawable.mis_btn_unselected);

    }

    private void updateCommitButton(ArrayList<String> resultList) {

        int selectedImageCount = 0;

        if (resultList != null && resultList.size() > 0) {
            selectedImageCount = resultList.size();
            commitButton.setEnabled(true);
        } else {
            commitButton.setText(R.string.mis_action_done);
            commitButton.setEnabled(false);
        }
        // The label is built from a format string using the done text, the selected count and
        // maxSelectCount. For example, 2 of 3 selected passes 2 and 3, while an empty list passes
        // 0 and disables the button.
        commitButton.setText(getString(R.string.mis_action_button_string,
                getString(R.string.mis_action_done),
                selectedImageCount,
                maxSelectCount));

    }

    private void initData() {
        position = getIntent().getIntExtra("position", 0);
        images = getIntent().getParcelableArrayListExtra("images");
        // images must be present in the intent, because size() is called on it here.
        imageCount = images.size();

        if (position > imageCount) //如果position超过最后一个，那么设置为最后一个
        {
            position = imageCount - 1;
        }


        Log.i("AddProductActivity", "init: " + images.toString());
        imagePagerAdapter = new ImagePagerAdapter(this, images);
        imagePagerAdapter.setOnImageClickListener(new ImagePagerAdapter.OnImageClickListener() {

            @Override
            public void onImageClick(ViewGroup container, View itemView, int position) {
                // Tapping an image inside the pager closes the activity.
                finish();
            }


        });


        viewPager.setAdapter(imagePagerAdapter);

        // The jump to position is skipped for an empty list. Passing false switches pages without
        // a scroll animation.
        if (imageCount > 0) viewPager.setCurrentItem(position, false);


        // Modes 0 and 2 hide the selection controls. Every other mode reads the limit and the
        // preselected paths and syncs the button and checkmark to the starting page.
        if (getIntent().getIntExtra("select_count_mode", 1) == 0 ||
                getIntent().getIntExtra("select_count_mode", 1) == 2) {
            bottomLayout.setVisibility(View.GONE);
            checkMark.setVisibility(View.GONE);
            selectedText.setVisibility(View.GONE);
            commitButton.setText("保存");
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            maxSelectCount = getIntent().getIntExtra("max_select_count", 1);
            resultList = getIntent().getStringArrayListExtra("default_list");
            if (resultList == null) {
                resultList = new ArrayList<>();
            }
            updateCommitButton(resultList);
            updateCheckMark(resultList.contains(images.get(position).getPath()));
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the title and shows the checkmark as selected only if
                // that page's path is in resultList.
                updateTitle(position, images.size());

                //如果包含就显示已选择标记 反之则补
                if (resultList.contains(images.get(position).getPath())) {
                    updateCheckMark(true);
                } else {
                    updateCheckMark(false);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateTitle(position, images.size());


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(GalleryUI.this, "保存成功", Toast.LENGTH_LONG).show();
                new SaveImageTask().execute(images.get(viewPager.getCurrentItem()).getPath());
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                // The Up button always reports RESULT_CANCELED, even when paths have been
                // selected.
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void updateTitle(int position, int size) {
        // Shows a one-based counter, so position 0 of 5 images reads "1/5". The action bar must
        // already exist, because it is not null-checked here.
        getSupportActionBar().setTitle(String.format("%d/%d", position + 1, size));
    }

    /**
     * Does the blocking image load and file write in doInBackground, off the main thread, then
     * reports only a failure back on the main thread.
     */
    private class SaveImageTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            showResult(aBoolean);
        }

        protected Boolean saveImage(String... params) {
            try {
                String imageUrl = params[0];
                Bitmap bitmap = imageUrl.contains(":/") ? Picasso.get().load(imageUrl).get() :
                        Picasso.get().load(new File(imageUrl)).get();
                // A random UUID file name keeps repeated saves from overwriting each other.
                String saveImagePath = UUID.randomUUID().toString() + ".png";
                saveBitmap(bitmap, getCameraDirectory(), saveImagePath);
                // Builds the same directory and file name that saveBitmap used so the media store
                // entry points at the written file.
                GalleryUI.insertImage(GalleryUI.this, getCameraDirectory() + "/" + saveImagePath);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        protected void showResult(Boolean isSuccess) {
            if (!isSuccess) {
                Toast.makeText(GalleryUI.this, "保存失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static Uri insertImage(Context context, String filePath) {
        ContentValues values = new ContentValues(2);
        values.put("mime_type", "image/jpeg");
        values.put("_data", filePath);
        ContentResolver resolver = context.getContentResolver();
        // Inserts a row into the external images table with the file path in the _data column. It
        // then broadcasts a media-scanner request for that file URI so gallery apps pick it up.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.parse("file://" + filePath)));
        return uri;
    }

    public static void saveBitmap(Bitmap b, String filepath, String filename) {
        Log.e("saveBitmap", "保存图片 filepath:" + filepath + "|filename:" + filename);
        File f = new File(filepath, filename);

        // An existing file with the same name is deleted first, so the write replaces it.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // Encodes as PNG at quality 100. Open and write errors are only printed, so the caller
            // cannot tell that saving failed.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

            out.close();
            Log.i("saveBitmap", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getExternalStoragePath() {
        // Returns the external storage root only while it is mounted, and null otherwise.
        boolean canRead = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (canRead) {
            return Environment.getExternalStorageDirectory().toString();
        }

        return null;
    }

    public String getCameraDirectory() {
        String dir = null;
        String sdPath = getExternalStoragePath();
        if (sdPath != null) {
            // Targets the DCIM folder and goes into its Camera subfolder when that exists. For
            // example, with a root of /sdcard this gives /sdcard/DCIM/Camera, or /sdcard/DCIM if
            // there is no Camera folder. The result is null when storage is not mounted.
            dir = sdPath + "/" + Environment.DIRECTORY_DCIM;
            if (new File(dir + "/Camera").exists()) {
                dir = dir + "/Camera";
            }
        }
        return dir;
    }

}
