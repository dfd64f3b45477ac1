/*
 * Adapts Demo items to the three-wheel selector. Each item's title becomes its label, and its
 * child list becomes the next level down.
 */
package utils.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.bellara.cascade.model.Demo;

/**
 * Demo 数据的三级选择器
 */
public class DemoSelector extends BaseSelector<Demo> {

	public DemoSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected String getText(Demo demo){
		return getDemoTitle(demo);
	}
	
	protected Demo getChild(Demo father, int index) {
		return getDemoChild(father, index);
	}

	protected Demo[] getChildren(Demo father) {
		return getDemoChildren(father);
	}
	
	protected String getDemoTitle(Demo demo){
		Log.i("BaseSelector", "getShowStr:"+demo.getTitle());
		return demo.getTitle();
	}
	
	protected Demo getDemoChild(Demo father,int index){
		// A null father throws here; the base selector catches this only when it looks up the
		// third item.
		return father.getChilders().get(index);
	}
	
	protected Demo[] getDemoChildren(Demo father){
		Demo[] arr = null;
		// A null or empty child list returns null, which the base selector takes as the signal to
		// hide the lower wheel.
		if (father.getChilders() == null || father.getChilders().size() < 1) {
			arr = null;
		} else {
			arr = father.getChilders().toArray(
					new Demo[father.getChilders().size()]);
		}
		return arr;
	}
}
