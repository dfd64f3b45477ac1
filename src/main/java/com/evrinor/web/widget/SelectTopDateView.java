/*
 * Top panel for choosing a begin and end time. Tapping either field opens one shared DateTimePopup
 * and writes the picked value into that field, and reset clears both fields. Search checks the
 * range, posts it as a FlowSelDateEvent on the default EventBus and slides the panel out. Tapping
 * the panel background also slides it out, and both fields are cleared once any slide-out ends.
 */
package com.evrinor.web.widget;

import com.evrinor.web.util.DateUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.CommonUtils;

import com.evrinor.web.model.event.FlowSelDateEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

public class SelectTopDateView extends LinearLayout {
	private Context context;
	private View searchView;
	private View resetView;
	private View dateLayout;
	private TextView beginDateView;
	private TextView endDateView;

	/**
	 * One popup serves both fields; whichever field opened it last receives the selection.
	 */
	private    DateTimePopup dateTimePicker;
	private String beginDate;
	private String endDate;
	/**
	 * True while the slide-out runs, so a second hide request during it is ignored.
	 */
	private boolean animating = false;
	public SelectTopDateView(Context context) {
		super(context);
		initView(context);
	}
	public SelectTopDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	

	public Animation getInAnimation() {
		return AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
	}
	public Animation getOutAnimation() {
		return AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
	}
	public void initView(Context context){
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.widget_seldate_top, this);

		dateTimePicker=new DateTimePopup(context);
		dateLayout=findViewById(R.id.dateLayout);
		beginDateView=(TextView)findViewById(R.id.beginDateView);
		endDateView=(TextView)findViewById(R.id.endDateView);
	  resetView = (TextView)findViewById(R.id.resetView);
	  searchView = (TextView)findViewById(R.id.searchView);
	 
       setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			hideWithAnimation();
		}
	});
       beginDateView.setOnClickListener(new View.OnClickListener() {
    	   @Override
    	   public void onClick(View v) {
    		// 初始化时间查询器  
    				dateTimePicker.setDatesWithTime("2017", true,
    						true, true, true);
    				dateTimePicker.show();
    				// The listener is replaced on every tap, so the shared popup writes into this
    				// field rather than the one that opened it before.
    				dateTimePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
    					@Override
    					public void onDateSelected(int startYear, int startMonth,
    							int startDay, int endHour, int endMinute) {
    						// Written as day-month-year hour:minute. Hour and minute are
    						// zero-padded to two digits, so 9 and 7 give 09:07, while day and
    						// month are not.
    						beginDateView.setText(startDay + "-" + startMonth
    								+ "-" + startYear + " "
    								+ (endHour < 10 ? "0" + endHour : endHour) + ":"
    								+ (endMinute < 10 ? "0" + endMinute : endMinute));
    					}
    				});
  			}
		});
        endDateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dateTimePicker.setDatesWithTime("2017", true,
						true, true, true);
				dateTimePicker.show();
				dateTimePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
					@Override
					public void onDateSelected(int startYear, int startMonth,
							int startDay, int endHour, int endMinute) {
						endDateView.setText(startDay + "-" + startMonth
								+ "-" + startYear + " "
								+ (endHour < 10 ? "0" + endHour : endHour) + ":"
								+ (endMinute < 10 ? "0" + endMinute : endMinute));
					}
				});
			}
		});
      resetView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the text is cleared; nothing is posted and the panel stays open.
			beginDateView.setText("");
			endDateView.setText("");
		}
	});
      searchView.setOnClickListener(new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			if(!beginDateView.getText().equals("")||!endDateView.getText().toString().equals("")){
  				// Inside this branch both fields must be filled, and the end, parsed with
  				// DateUtil.parseDate, must not be earlier than the begin. A failed check shows a
  				// message dialog and returns before anything is posted.
  				if(beginDateView.getText().toString().equals("")){
	                MessageUtil.showMessageDialog(getContext(), "请选择开始时间");	             
  					return;                      
  				}
				if(endDateView.getText().toString().equals("")){
	                MessageUtil.showMessageDialog(getContext(), "请选择结束时间");	             
  					return;
				}
				 if(DateUtil.parseDate(endDateView.getText().toString()).compareTo(DateUtil.parseDate(beginDateView.getText().toString()))<0){
		                MessageUtil.showMessageDialog(getContext(), "结束时间不能小于开始时间");	             
	  					return;
				 }
  			}
  			submitDateRange();
  		}
  	});

	}
	private void submitDateRange(){
		// Both texts are read before hideWithAnimation, because the slide-out clears the fields
		// when it ends.
		beginDate = beginDateView.getText().toString();
		endDate = endDateView.getText().toString();

		FlowSelDateEvent e = new FlowSelDateEvent();
		e.setBeginDate(beginDateView.getText().toString());
		e.setEndDate(endDateView.getText().toString());
		EventBus.getDefault().post(e);
		hideWithAnimation();
	}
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
      // Clearing here makes the next showing start with empty fields.
      beginDateView.setText("");
      endDateView.setText("");
      // Gone only after the slide ends, so the panel stays visible while it moves out.
      setVisibility(View.GONE);
     }
    });
    dateLayout.startAnimation(outAnimation);
   }
  }
	
}
