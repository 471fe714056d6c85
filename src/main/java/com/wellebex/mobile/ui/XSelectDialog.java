/*
 * Builds a dialog of cascading spinners from a tree of DataNode options, with one spinner per tree
 * level below the chosen data node. Choosing an item in one spinner refills the spinners below it
 * through XSelectItemSelectedListener, which edits this dialog's per-level lists. The confirm
 * button is wired to CascadeOkListener, and cancelling dismisses the dialog.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.DataNode;
import com.wellebex.mobile.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class XSelectDialog extends Dialog implements View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {

    XSelect xselect;
    int levelCount;
    /**
     * levelItems, labels and values are parallel per-level lists: index i holds the nodes,
     * captions and values behind spinners[i].
     */
    List<DataNode>[] levelItems;
    List<String>[] labels;

    List<String>[] values;

    /**
     * Each adapter wraps its level's labels list, so the lists must be cleared and refilled in
     * place, never replaced, for notifyDataSetChanged to show new items.
     */
    ArrayAdapter[] adapters;
    Spinner[] spinners;
    private DataNode element;
    private static final String TAG = "XSelectDialog";

    public XSelectDialog(Context context) {
        super(context);
    }

    /**
     * buildLayout runs before setTitle; if the data gives fewer than one level, no content view is
     * set.
     */
    public XSelectDialog(XSelect xselect,Context context, DataNode element) {
        this(context);

        this.xselect = xselect;
        this.element = element;
        buildLayout();
        this.setTitle("请您选择");

        setOnCancelListener(new XSelectDialogCancelListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	//屏蔽touch事件
        return true;
    }

    private void buildLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundColor(getContext().getResources().getColor(R.color.xselectbg));
        layout.setPadding(0, 0, 0, 10);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        layout.setOrientation(LinearLayout.VERTICAL);
        String selectId = xselect.element.getAttribute("id");
    	DataNode dataNode = null;
        //若select有id，或没有子节点，按id查找
        if ((selectId != null && !"".equals(selectId)) || element.getChildren().size()<1) {
            dataNode = element.getChildById(selectId);
        }
        //否则取第一个子节点
        else {
        	dataNode = element.getChildren().get(0);
        	
        }

    	if (dataNode != null) {
    		// For example, a getMaxDepth of 3 gives two spinners, filled from dataNode's children
    		// and their children.
    		levelCount = dataNode.getMaxDepth()-1;
    		//每一级对应一个下拉框
			if (levelCount >= 1) {
				levelItems = new ArrayList[levelCount];//二维
				labels = new ArrayList[levelCount];//二维
				values = new ArrayList[levelCount];//二维

				spinners = new Spinner[levelCount];
				adapters = new ArrayAdapter[levelCount];//二维

				levelItems[0] = new ArrayList();

				labels[0] = new ArrayList();
				values[0] = new ArrayList();
				//将option作为初始level
				levelItems[0] = dataNode.getChildren();
				for (int lIndex = 0; lIndex < levelItems[0].size(); lIndex++) {
					labels[0].add(levelItems[0].get(lIndex).getCaption());
					values[0].add(levelItems[0].get(lIndex).getValue());
				}

				// Deeper levels start from the first item of the level above, matching each
				// spinner's initial position 0; a level under an empty one stays empty.
				for (int levelIndex = 1; levelIndex < levelCount; levelIndex++) {
					levelItems[levelIndex] = new ArrayList();
					labels[levelIndex] = new ArrayList();
					values[levelIndex] = new ArrayList();

					if (levelItems[levelIndex - 1].size() >= 1) {
						levelItems[levelIndex] = levelItems[levelIndex - 1]
								.get(0).getChildren();
					}

					for (int cItem = 0; cItem < levelItems[levelIndex].size(); cItem++) {

						labels[levelIndex].add(levelItems[levelIndex]
								.get(cItem).getCaption());
						values[levelIndex].add(levelItems[levelIndex]
								.get(cItem).getValue());

					}
				}



				for (int i = 0; i < levelCount; i++) {
					spinners[i] = new Spinner(getContext());
					adapters[i] = new ArrayAdapter(getContext(),
							android.R.layout.simple_spinner_item, labels[i]);
					// The spinner id is its level index.
					spinners[i].setId(i);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = AppConfig.dpToPx(10.0f);
					lp.leftMargin = AppConfig.dpToPx(20.0f);
					lp.rightMargin = AppConfig.dpToPx(20.0f);
					spinners[i].setLayoutParams(lp);
					spinners[i].setAdapter(adapters[i]);
					adapters[i].setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Each listener knows its level, so a selection in level i refreshes levels
					// i+1 onward.
					spinners[i].setOnItemSelectedListener(new XSelectItemSelectedListener(this, i));
					layout.addView(spinners[i]);

				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = AppConfig.dpToPx(10.0f);
				Button btn = new Button(getContext());
				btn.setText("确  定");
				btn.setGravity(Gravity.CENTER);
				btn.setTextSize(18.0f);
				btn.setLayoutParams(lp);
				btn.setBackgroundResource(R.drawable.canbag);
				btn.setOnClickListener(new CascadeOkListener(this));
				layout.addView(btn);

				setContentView(layout);
			}
		}
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	return true;
    }

}
