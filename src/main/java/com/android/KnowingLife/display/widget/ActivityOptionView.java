/*
 * Renders a titled list of options, either as radio buttons (mode 1) or as checkboxes (any other
 * mode). Each option has a quantity input that appears when the option is chosen and stock display
 * is on. putOption must be called after construction: it stores the options, writes the header
 * text and builds one row per option, and before that call the inflated layout holds no rows.
 * onCheckedChanged then keeps the selection, the visible quantity inputs and the multi-select
 * remaining count in step. getChecked reads the choice back as post items carrying option IDs and
 * quantities.
 */
package com.android.KnowingLife.display.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.KnowingLife.model.dto.AuxNoticeActiveItem;
import com.android.KnowingLife.model.dto.AuxNoticePostActItem;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

/**
 * Listens to its own buttons; each button's id is its row index, which is how a callback finds the
 * matching entry in options, radioButtons or checkBoxes and numberViews.
 */
public class ActivityOptionView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	private View rootView;
	private Context context;
	private ArrayList<AuxNoticeActiveItem> options;
	private LinearLayout optionsContainer;
	private int mode;
	private LinearLayout.LayoutParams itemParams;
	private TextView describeView;
	private TextView errView;
	private String title;
	
	/**
	 * Row index of the selected radio button, or -1 when none is selected; only single-select mode
	 * uses it.
	 */
	private int checkedIndex = -1;
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	/**
	 * Replaced by a new list on every getChecked call.
	 */
	private ArrayList<AuxNoticePostActItem> checked;
	
	private ArrayList<InputNumberView> numberViews = new ArrayList<InputNumberView>();
	private boolean showStock;
	/**
	 * How many more checkboxes may still be checked in multi-select mode; it goes down on each
	 * check and up on each uncheck.
	 */
	private int remaining;
	private boolean compulsory;
	
	public ActivityOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public ActivityOptionView(Context context) {
		super(context);

		initView(context);
	}
	
	/**
	 * 
	 * @param pOptions 所有选项列表
	 * @param pStock 是否周转库存
	 * @param pMode 多选 单选模式
	 * @param pRemaining 最大可选数量
	 * @param pTitle 标题
	 * @param compulsory 是否有强制选项
	 */
	public void putOption(ArrayList<AuxNoticeActiveItem> pOptions, boolean pStock, int pMode, int pRemaining, String pTitle, boolean compulsory){
		this.options = pOptions;
		this.showStock = pStock;
		this.mode = pMode;
		this.title = pTitle;
		
		String text = title;
		if(options != null){
			int total = options.size();
			// A limit of 0 means no limit: 5 options with pRemaining 0 give remaining 5, so every
			// option can be checked.
			this.remaining = (pRemaining == 0 ? total : pRemaining);
			
			this.compulsory = compulsory;
			if(compulsory){
				// The red marker is prepended to the stored title, so the remaining-count text
				// that onCheckedChanged rebuilds from title keeps it.
				this.title = "<font color='#ff0000'>"+context.getString(R.string.string_qiangxian)+"</font>" + this.title;
			}
			
			if(mode == 1){ // 单选
				text = this.title+context.getString(R.string.string_select_tips);
				buildRadioButtons();
			} else { // 多选
				text = this.title+context.getString(R.string.string_max_select)
						+this.remaining+context.getString(R.string.string_other_a);
				
				buildCheckBoxes();
			}
		}
		// With null options no rows are built and only the plain title is shown.
		describeView.setText(Html.fromHtml(text));
		rootView.invalidate();
	}
	
	private void initView(Context context){
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater inflater = LayoutInflater.from(context);  
        // Inflated without a parent, then added as this layout's first child with full width.
        rootView = inflater.inflate(R.layout.activity_option_radio, null);
        
        itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        addView(rootView, 0, itemParams);
        
        describeView = (TextView)rootView.findViewById(R.id.tv_option_describe);
        optionsContainer = (LinearLayout)rootView.findViewById(R.id.ll_view);
        errView = (TextView)rootView.findViewById(R.id.tv_err);
	}
	
	private void buildCheckBoxes(){
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 0, 5, 0);
		
		// Drops any rows already in the container before building new ones.
		optionsContainer.removeAllViews();
		for(int i=0; i<options.size(); i++){
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			
			itemParams.setMargins(0, 5, 0, 5);
			container.setLayoutParams(itemParams);
			container.removeAllViews();
			container.setGravity(Gravity.CENTER_VERTICAL);
			
			CheckBox cb = new CheckBox(context);
			// The id doubles as the index into checkBoxes and numberViews.
			cb.setId(i);
			cb.setTextColor(context.getResources().getColor(R.color.gray));
			
			String text = buildOptionText(i);
						
			cb.setText(Html.fromHtml(text));
			cb.setLayoutParams(params2);
			cb.setButtonDrawable(R.drawable.checkbox_selector);
			// 库存为0   或 强制时 不允许选择
			if((compulsory && options.get(i).getFCount() > 0) || 
				(showStock && options.get(i).getFStockCount() != -1 && options.get(i).getFStockCount() != -2
					&& ((options.get(i).getFStockCount()-options.get(i).getFSelectedCount()) <= 0))){
				// Reached when the option is compulsory with FCount above 0, or when stock is
				// shown, is neither -1 nor -2, and stock minus selected is 0 or less (for example
				// stock 5 with 5 selected); such a box is greyed out and cannot be toggled.
				cb.setClickable(false);
				cb.setButtonDrawable(R.drawable.cb_checked_off);
				cb.setEnabled(false);
			} else {
				cb.setClickable(true);
				cb.setEnabled(true);
			}
			
			container.addView(cb);
			
			// Stock 0 passes -1 as the remaining amount; otherwise it is stock minus selected,
			// e.g. 10 - 3 = 7. Checkbox rows start with the input hidden.
			InputNumberView nv = createNumberView(options.get(i).getFStockCount()==0 ? -1:options.get(i).getFStockCount()-options.get(i).getFSelectedCount(), false);
			container.addView(nv);
			
			optionsContainer.addView(container);
			checkBoxes.add(cb);
			numberViews.add(nv);			
			// The listener is attached after setup, so building the row fires no callbacks.
			cb.setOnCheckedChangeListener(this);
		}
		rootView.invalidate();
	}
	
	private void buildRadioButtons(){
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 0, 5, 0);
		
		optionsContainer.removeAllViews();
		for (int i = 0; i < options.size(); i++) {
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(itemParams);
			
			itemParams.setMargins(0, 5, 0, 5);
			container.setGravity(Gravity.CENTER_VERTICAL);
			container.removeAllViews();
			
			RadioButton rb = new RadioButton(context);
			rb.setId(i);
			rb.setTextColor(context.getResources().getColor(R.color.gray));
			
			String text = buildOptionText(i);
						
			rb.setText(Html.fromHtml(text));
			rb.setButtonDrawable(R.drawable.radio_selector);
			rb.setLayoutParams(params2);
			container.addView(rb);
			
			rb.setButtonDrawable(R.drawable.radio_selector);
			// Same blocking rule as for checkboxes, but a blocked radio button is only made
			// unclickable with an off drawable, not disabled.
			if((compulsory && options.get(i).getFCount() > 0) || // 强制 则不允许选择
				(showStock && options.get(i).getFStockCount() != -1 && options.get(i).getFStockCount() != -2
					&& ((options.get(i).getFStockCount()-options.get(i).getFSelectedCount()) <= 0))){ // 库存为0  不允许选择
				rb.setClickable(false);
				rb.setButtonDrawable(R.drawable.rb_checked_off);
			} else {
				rb.setClickable(true);
				rb.setEnabled(true);

				// The first selectable row is checked by default. The listener is attached only at
				// the end of the loop, so onCheckedChanged does not run for this default.
				if (checkedIndex == -1){ // 不存在默认选择
					rb.setChecked(true);
					checkedIndex = i;
				}
			}
			
			// Only the default-checked row shows its quantity input at once, and only when stock
			// is shown and the button is clickable.
			InputNumberView nv = createNumberView(options.get(i).getFStockCount()==0 ? 
					-1:options.get(i).getFStockCount()-options.get(i).getFSelectedCount(), (showStock && i == checkedIndex)&&rb.isClickable());
			container.addView(nv);
			optionsContainer.addView(container);
			radioButtons.add(rb);
			numberViews.add(nv);
			rb.setOnCheckedChangeListener(this);
		}
		rootView.invalidate();
	}

	/**
	 * Builds the HTML label: the name, then price, "/" and unit when the price is nonzero, then a
	 * stock note when stock is shown. For stock 8 with 2 selected, the note is the remaining label
	 * followed by 6 and the unit, in bold inside brackets.
	 */
	private String buildOptionText(int index){
		StringBuffer sb = new StringBuffer(options.get(index).getFName());
		sb.append("  ");
		if(options.get(index).getFPrice() != 0){ // 价格
			sb.append(options.get(index).getFPrice());
			sb.append("/");
			sb.append(options.get(index).getFUnitName());
		} 
		
		if(showStock){
			if(options.get(index).getFStockCount()==-1){
				sb.append(context.getString(R.string.string_other_b)); // 不限
			} else if(options.get(index).getFStockCount() == -2) {
				sb.append(""); // 可以无货
			} else {
				sb.append("(<b>"+context.getString(R.string.string_left_a)); // 剩余
				sb.append(options.get(index).getFStockCount()-options.get(index).getFSelectedCount());
				sb.append(options.get(index).getFUnitName());
				sb.append("</b>)"); 
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * 创建InputNumberView
	 * @param remain 剩余数量
	 * @param isShownow 是否立即显示
	 * @return 数量输入框
	 */
	private InputNumberView createNumberView(int remain, boolean isShownow){
		InputNumberView nv = new InputNumberView(context);
		itemParams.setMargins(0, 0, 0, 5);
		nv.setLayoutParams(itemParams);
		nv.setRemain(remain);
		// checkbox选中淡出数量输入界面,否则消失(单选,也有可能全部无货)
		if(isShownow){
			nv.setVisibility(View.VISIBLE);
		} else {
			nv.setVisibility(View.GONE);
		}
		return nv;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		// Any check hides the error message that setErr shows.
		if(isChecked){
			errView.setVisibility(View.GONE);
			rootView.invalidate();
		}
		
		// 选择单选或多选
		if(mode == 1){ // 单选
			if(isChecked){ // selected
				int id = buttonView.getId();
				// The radio buttons sit in separate row containers rather than one group, so the
				// previous choice is unchecked here by hand. That uncheck calls this method again
				// with isChecked false, which hides the old row's input when stock is shown.
				if(checkedIndex != -1){
					radioButtons.get(checkedIndex).setChecked(false); // 释放原已选
					numberViews.get(checkedIndex).setVisibility(View.GONE);
				}
				checkedIndex = id;
				if(showStock) { // 如果需要显示周转库存  
					showNumberView(buttonView);
				}
			} else {
				if(showStock){
					hideNumberView(buttonView);
				}
			}
		} else { //多选
			if(isChecked){ // selected
				if(showStock) { // 如果需要显示周转库存 
					showNumberView(buttonView);
				}
				// With a limit of 2, the second check brings remaining to 0 and every unchecked
				// box becomes unclickable; unchecking one brings it back to 1 and frees them
				// again.
				remaining--;
				if(remaining == 0){ //限制选择
					disableUnchecked();
				}
			} else { // unselected
				if(showStock) { // 如果需要显示周转库存 
					hideNumberView(buttonView);
				}
				remaining++;
				if(remaining == 1){ //增加一个选择机会
					enableUnchecked();
				}
			}
			// Rebuilt from the stored title, which already carries any compulsory marker, plus the
			// current remaining count.
			String text = title+context.getString(R.string.string_left_b)+remaining+context.getString(R.string.string_other_a);
			describeView.setText(Html.fromHtml(text));
		}
	}
	
	
	// 显示数量输入框
	private void showNumberView(CompoundButton buttonView){
		numberViews.get(buttonView.getId()).setVisibility(View.VISIBLE);
		rootView.invalidate();
	}
	// 隐藏数量输入框
	private void hideNumberView(CompoundButton buttonView){
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
		// Hides the row's input and gives the button full width again.
		numberViews.get(buttonView.getId()).setVisibility(View.GONE);
		buttonView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));
		rootView.invalidate();
	}
	
	/**
	 * 多选选项达到最大值
	 */
	private void disableUnchecked(){
		for(int i=0; i<options.size(); i++){
			// Checked boxes stay clickable so they can still be unchecked.
			if(!checkBoxes.get(i).isChecked()){
				checkBoxes.get(i).setClickable(false);
			}
		}
	}
	/**
	 * 停止多选选项限制
	 */
	private void enableUnchecked(){
		for(int i=0; i<options.size(); i++){
			if(!checkBoxes.get(i).isChecked()){
				checkBoxes.get(i).setClickable(true);
			}
		}
	}
	
	/**
	 * In single mode the list holds at most one item; in multi mode it holds one item per checked
	 * box, in option order. FCount is 0 unless stock is shown, in which case it is the number
	 * entered in that row's input.
	 */
	public ArrayList<AuxNoticePostActItem> getChecked(){
		checked = new ArrayList<AuxNoticePostActItem>();

		if(mode == 1){ // 单选
			if(checkedIndex != -1){
				AuxNoticePostActItem item = new AuxNoticePostActItem();
				item.setFCount(0);
				item.setFIId(options.get(checkedIndex).getFID());
				if(showStock){ // 如果需要显示周转库存  
					item.setFCount(numberViews.get(checkedIndex).getNumber());
				}
				checked.add(item);
			}
		} else { // 多选
			for(int i=0; i<options.size(); i++){
				AuxNoticePostActItem item = new AuxNoticePostActItem();
				if(checkBoxes.get(i).isChecked()){
					item.setFCount(0);
					item.setFIId(options.get(i).getFID());
					if(showStock){ // 如果需要显示周转库存 
						item.setFCount(numberViews.get(i).getNumber());
					}
					checked.add(item);
				}
			}
		}
	
		return checked;
	}
	
	/**
	 * Shows the error text; it stays visible until any option is checked.
	 */
	public void setErr(){
		errView.setVisibility(View.VISIBLE);
		rootView.invalidate();
	}
}
