/*
 * Bottom bar holding edit and delete buttons. Tapping the view itself slides the button layout out
 * and then hides the whole view, and getInAnimation gives the matching slide-in for callers that
 * show it.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.evrinor.web.R;

/**
 * 底部编辑、删除按钮栏
 */
public class SelectSellerBottomOpView extends LinearLayout {
  private Context context;
  private View buttonLayout;
  private View editButton;
  private View deleteButton;
  /**
   * True while the slide-out runs, so repeated taps do not restart it.
   */
  private boolean animating = false;

  public SelectSellerBottomOpView(Context context) {
   super(context);
   initView(context);
  }

  public SelectSellerBottomOpView(Context context, AttributeSet attrs) {
   super(context, attrs);
   initView(context);
  }

  /**
   * 弹出动画
   */
  public Animation getInAnimation() {
   return AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
  }

  /**
   * 收起动画
   */
  public Animation getOutAnimation() {
   return AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
  }

  /**
   * 初始化
   */
  public void initView(Context context) {
   this.context=context;
   LayoutInflater.from(context).inflate(R.layout.widget_selsellerop_bottom, this);
   buttonLayout = findViewById(R.id.buttonLayout);
   editButton = findViewById(R.id.editBtn);
   deleteButton = findViewById(R.id.deleteBtn);
   setOnClickListener(new OnClickListener() {
    @Override
    public void onClick(View v) {
     hideWithAnimation();
    }
   });
  }

  /**
   * The flag is set when the animation actually starts and cleared when it ends.
   */
  public void hideWithAnimation(){
   if(!animating){
    Animation outAnimation = getOutAnimation();
    outAnimation.setAnimationListener(new Animation.AnimationListener() {
     @Override
     public void onAnimationStart(Animation animation) {
      animating = true;
     }

     @Override
     public void onAnimationRepeat(Animation animation) {
     }

     @Override
     public void onAnimationEnd(Animation animation) {
      animating = false;
      // Hidden only after the slide ends, so the bar stays visible while it moves out; showing it
      // again needs its visibility reset.
      setVisibility(View.GONE);
     }
    });
    buttonLayout.startAnimation(outAnimation);
   }
  }
  
}
