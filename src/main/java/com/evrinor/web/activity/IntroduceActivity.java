/*
 * Shows an intro screen with a vertical pager of images and buttons to log in or register.
 * launchWithMessage clears stored login data, starts the screen, and passes a title and message
 * that onCreate shows in a non-cancelable dialog when the message is not empty. autoScroll moves
 * currentPage forward every 3 seconds until a touch or onStop sets paused, or until it reaches 3,
 * where it jumps back to page 0 and stops scheduling. IntroPagerAdapter supplies ImageViewFragment
 * instances, each picking its image from a section number argument.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.DirectionalViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.evrinor.web.R;

import com.evrinor.web.util.DeviceUtil;
import com.evrinor.dh.dialog.MessageDialog;

import java.util.ArrayList;

public class IntroduceActivity extends BaseTranslucentActivity {
    private IntroPagerAdapter pagerAdapter;
    private DirectionalViewPager viewPager;
    private View loginView;
    private View registerView;
    private View backTopView;
    private View nextView;
    /**
     * Tracks the pager index for showNextPage, autoScroll and the back-to-top button; it is
     * changed only by those paths, not by swipes.
     */
    private int currentPage = 0;
    TranslateAnimation bounceAnimation = new TranslateAnimation(0, 0, 0, 10);
    private MessageDialog messageDialog = null;
    /**
     * Only ever set to true, so once set the pending autoScroll tick does nothing and no further
     * tick is scheduled.
     */
    private boolean paused = false;

    /**
     * Passes empty title and message, so no dialog is shown and FLAG_ACTIVITY_NEW_TASK is not
     * added.
     */
    public static void launch(Activity activity) {
        launchWithMessage(activity, "", "");
    }

    /**
     * Static synchronized, so concurrent launches are serialized on the class lock.
     */
    public static synchronized void launchWithMessage(Context context, String title, String message) {

        System.out.println("IntroduceActivity launch!!" + message);
        // Login data is cleared before the intent is built, whatever context starts the screen.
        WebApplication.getInstance().clearLoginData();
        Intent intent = new Intent(context, IntroduceActivity.class);
        // Android applies FLAG_ACTIVITY_CLEAR_TASK only together with FLAG_ACTIVITY_NEW_TASK,
        // which is added below only when a message is present.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (message != null && !message.equals("")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Both extras are put even when empty, so onCreate finds them through getExtras on
        // launches made here.
        intent.putExtra("msg", message);
        intent.putExtra("title", title);

        context.startActivity(intent);

    }

    private void showNextPage() {
        System.out.println("currentItem:" + currentPage);
        // Pre-increments before paging, so from page 0 the pager moves to 1 and currentPage
        // becomes 1.
        viewPager.setCurrentItem(++currentPage, true);
    }

    /**
     * Each tick schedules the next; starting at 0, ticks at 3 s, 6 s and 9 s move to pages 1, 2
     * and 3, and the tick at 12 s sees 3, returns to 0 and schedules nothing more.
     */
    private void autoScroll() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!paused) {
                    if (currentPage != 3) {
                        showNextPage();
                        autoScroll();
                    } else {
                        currentPage = 0;
                        viewPager.setCurrentItem(currentPage, true);
                    }
                }
            }
        }, 3000);
    }

    public void showDialog(String title, String message, View.OnClickListener listener) {
        // Content is set before the visibility check, so a dialog already on screen just gets its
        // text and listener replaced.
        messageDialog.setButtons(title, message, listener, null);
        Log.i("APP", "DIALOG isShowing():" + messageDialog.isShowing());
        if (!messageDialog.isShowing())
            messageDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());

        viewPager = (DirectionalViewPager) findViewById(R.id.container);
        loginView = findViewById(R.id.loginBtn);
        registerView = findViewById(R.id.registerBtn);
        backTopView = findViewById(R.id.backTopView);
        nextView = findViewById(R.id.nextView);
        messageDialog = new MessageDialog(this);
        // The dialog can only be closed through its button, which dismisses it.
        messageDialog.setCancelable(false);
        // Assumes the intent has extras; getExtras returns null for an intent started with none.
        String msg = getIntent().getExtras().getString("msg");
        String title = getIntent().getExtras().getString("title");
        if (msg != null && !msg.equals(""))
            showDialog(title, msg, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    messageDialog.dismiss();
                }
            });

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOrientation(DirectionalViewPager.VERTICAL);
        // Any touch on the pager stops auto scrolling; returning false still lets the pager handle
        // the swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                paused = true;
                return false;
            }
        });

        backTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentPage = 0;
                viewPager.setCurrentItem(currentPage, true);
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showNextPage();
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // 101 is passed to the next screen, and this one finishes so it is not left in the
                // back stack.
                LoginActivity.start(IntroduceActivity.this, 101);
                IntroduceActivity.this.finish();
            }
        });

        registerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RegisterActivity.launch(IntroduceActivity.this, 101);
                IntroduceActivity.this.finish();
            }
        });

        autoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, dropping the adapter's fragment list.
        pagerAdapter.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping pauses auto scroll, and nothing in this class resumes it.
        paused = true;
    }

    /**
     * Pager adapter that returns the fragment for each intro page.
     */
    public class IntroPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled once in the constructor with the section 1 fragment.
         */
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(ImageViewFragment.newInstance(1));
        }

        /**
         * getItem must not be called after this, since the list becomes null.
         */
        public void release() {
            fragments.clear();
            fragments = null;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 1, so the pager shows only the first fragment.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles exist for positions 0 to 3; any other position gets null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
                case 3:
                    return "SECTION 4";
            }
            return null;
        }
    }

    /**
     * Fragment showing one intro image.
     */
    public static class ImageViewFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The framework re-creates fragments through this public no-argument constructor, so the
         * section number travels in the arguments Bundle, not in a field.
         */
        public ImageViewFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static ImageViewFragment newInstance(int sectionNumber) {
            ImageViewFragment fragment = new ImageViewFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView =
                    inflater.inflate(R.layout.fragment_introduce_iamge, container, false);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
            // Sections 1 to 4 each choose a drawable, and sections 2 and 3 use alternate images
            // when DeviceUtil's device check returns true; any other number leaves the image as
            // the layout defines it.
            switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
                case 1:
                    imageView.setImageResource(R.drawable.introduce_1);
                    break;
                case 2:
                    if (DeviceUtil.isMiHuaweiMeizu())
                        imageView.setImageResource(R.drawable.introduce_2_for_mi_huawei_meizu);
                    else
                        imageView.setImageResource(R.drawable.introduce_2);
                    break;
                case 3:
                    if (DeviceUtil.isMiHuaweiMeizu())
                        imageView.setImageResource(R.drawable.introduce_3_for_mi_huawei_meizu);
                    else
                        imageView.setImageResource(R.drawable.introduce_3);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.introduce_4);
                    break;
            }
            return rootView;
        }

    }
}
