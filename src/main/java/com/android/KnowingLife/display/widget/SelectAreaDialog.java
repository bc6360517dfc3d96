/*
 * A dialog that lets the user pick a province, then a city, then a county on three linked wheels,
 * each list headed by an "all" entry at index 0 whose id is empty. The constructor queries the
 * area database for the three levels and records where the given ids sit, and only then builds the
 * views, so each wheel opens on that position. Turning the province wheel reloads the cities and
 * turning the city wheel reloads the counties. On OK, the chosen names and the ids at the three
 * current positions go to the listener, which must be set before OK is pressed.
 */
package com.android.KnowingLife.display.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.KnowingLife.db.AreaDbAdapter;
import com.android.KnowingLife.display.adapter.ArrayWheelAdapter;
import com.android.KnowingLife.model.interfaces.OnSelectAreaDialogListener;
import com.android.KnowingLife.model.interfaces.OnWheelChangedListener;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

/**
 * 当需要实现从省-->市-->县级的三级联动的时候，就可以使用dialog显示wheelview实现选择
 */
public class SelectAreaDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private Button okButton;
	private Button cancelButton;
	
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView countyWheel;
	
	private String provinceNames[];
	private String cityNames[];
	private String countyNames[];
	
	/**
	 * Each id list runs parallel to its name array, so wheel index i maps to names[i] and
	 * ids.get(i), with "" at index 0.
	 */
	private ArrayList<String> provinceIds=new ArrayList<String>();
	private ArrayList<String> cityIds=new ArrayList<String>();
	private ArrayList<String> countyIds=new ArrayList<String>();
	
	/**
	 * Positions of the constructor's ids, set by the load methods before initViews reads them; 0
	 * when an id is empty or not found.
	 */
	private int provinceIndex;
	private int cityIndex;
	private int countyIndex;
	
	private OnSelectAreaDialogListener listener;
	
	public SelectAreaDialog(Context context,String provinceId,String cityId,String countyId) {
		super(context);
		this.context=context;
		// Loading must come first, because initViews builds the adapters from the name arrays and
		// sets each wheel's start from these indexes.
		loadAreas(provinceId,cityId,countyId);
		initViews();
	}

	public void setListener(OnSelectAreaDialogListener listener){
		this.listener=listener;
	}
	
	private void loadAreas(String provinceId,String cityId,String countyId){
		
		
		loadProvinces(provinceId);		
		
		// An empty province id means "all", so the city list gets only the "all" entry and no
		// query runs.
		if(provinceId.equals("")){
			cityNames = new String[]{context.getString(R.string.string_all)};
			cityIds.add("");
		}else{
			loadCities(provinceId,cityId);
		}
		
		// This tests cityId alone, so a non-empty cityId loads counties even when provinceId is
		// empty.
		if(cityId.equals("")){
			countyNames = new String[]{context.getString(R.string.string_all)};
			countyIds.add("");
		}else{
			loadCounties(cityId,countyId);
		}
	}
	
	private void initViews(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager wm = (WindowManager) context
		    .getSystemService(Context.WINDOW_SERVICE);
		// Each button gets half the screen width, e.g. 360 of 720 pixels, so the two buttons share
		// one row.
		int width = wm.getDefaultDisplay().getWidth();
		setContentView(R.layout.dialog_select_area); 
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width/2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		cancelButton=(Button)findViewById(R.id.btn_cancel);
		okButton=(Button)findViewById(R.id.btn_ok);
		cancelButton.setLayoutParams(params);
		okButton.setLayoutParams(params);
		
		provinceWheel=(WheelView)findViewById(R.id.wheel_prov);
		provinceWheel.setVisibleItems(7);
		provinceWheel.setAdapter(new ArrayWheelAdapter<String>(provinceNames,3));
		provinceWheel.setCurrentItem(provinceIndex);
		
		cityWheel=(WheelView)findViewById(R.id.wheel_city);
		cityWheel.setVisibleItems(7);
		cityWheel.setAdapter(new ArrayWheelAdapter<String>(cityNames,3));
		cityWheel.setCurrentItem(cityIndex);
		
		countyWheel=(WheelView)findViewById(R.id.wheel_county);
		countyWheel.setVisibleItems(7);
		countyWheel.setAdapter(new ArrayWheelAdapter<String>(countyNames,3));
		countyWheel.setCurrentItem(countyIndex);
		
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes provinceIds, so choosing index 0 passes the empty "all" id to
				// the query; the city adapter is then rebuilt from the new cityNames and the wheel
				// is put back on its first entry.
				loadCities(provinceIds.get(newValue),"");
				cityWheel.setAdapter(new ArrayWheelAdapter<String>(cityNames,3));
				cityWheel.setCurrentItem(0);
			}
		});
		
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Same pattern one level down: the county list is rebuilt for the newly chosen
				// city and the county wheel goes back to index 0.
				loadCounties(cityIds.get(newValue),"");
				countyWheel.setAdapter(new ArrayWheelAdapter<String>(countyNames,3));
				countyWheel.setCurrentItem(0);
			}
		});
		
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
	
	/**
	 * 加载省级地区
	 */
	private void loadProvinces(String provinceId){

		// Reset first, so an id that no row matches leaves the wheel on "all".
		provinceIndex=0;
		try{
			AreaDbAdapter mAreaDbAdapter=new AreaDbAdapter(context);
			mAreaDbAdapter.openArea();
			Cursor mReceiverCursor=mAreaDbAdapter.getArea(true,"");
			provinceIds.clear();
			// One extra slot holds the "all" entry, and row position p is stored at p+1; a cursor
			// of 34 rows gives 35 names.
			provinceNames=new String[mReceiverCursor!=null?(mReceiverCursor.getCount()+1):1];
			provinceNames[0]=context.getString(R.string.string_all);
			provinceIds.add("");
			if(mReceiverCursor!=null){
				while(mReceiverCursor.moveToNext()){
					provinceNames[mReceiverCursor.getPosition()+1]
							=mReceiverCursor.getString(mReceiverCursor.getColumnIndex("FName"));
					provinceIds.add(mReceiverCursor.getString(mReceiverCursor.getColumnIndex("FRID")));
					// Matches on the FRID column, and the recorded index is the row position plus
					// one because of the "all" offset.
					if((!provinceId.equals("")) 
							&& (provinceId.equals(mReceiverCursor.getString(
									mReceiverCursor.getColumnIndex("FRID"))))){
						provinceIndex=mReceiverCursor.getPosition()+1;
					}
				}
			}
			mAreaDbAdapter.CloseDb();
			mReceiverCursor.close();
		}catch(Exception e){
			// Failures are only printed, so the arrays and lists keep whatever was filled before
			// the exception.
			e.printStackTrace();
		}
   }
	
	/**
	 * 加载省下市级地区
	 */
	private void loadCities(String provinceId,String cityId){

		// Same steps as loadProvinces, except the query is filtered by the parent province id.
		cityIndex=0;
		try{
			AreaDbAdapter mAreaDbAdapter=new AreaDbAdapter(context);
			mAreaDbAdapter.openArea();
			Cursor mReceiverCursor=mAreaDbAdapter.getArea(false,provinceId);
			cityIds.clear();
			cityNames=new String[mReceiverCursor!=null?(mReceiverCursor.getCount()+1):1];
			cityNames[0]=context.getString(R.string.string_all);
			cityIds.add("");
			if(mReceiverCursor!=null){
				while(mReceiverCursor.moveToNext()){
					cityNames[mReceiverCursor.getPosition()+1]
							=mReceiverCursor.getString(mReceiverCursor.getColumnIndex("FName"));
					cityIds.add(mReceiverCursor.getString(mReceiverCursor.getColumnIndex("FRID")));
					if((!cityId.equals("")) 
							&& (cityId.equals(mReceiverCursor.getString(
									mReceiverCursor.getColumnIndex("FRID"))))){
						cityIndex=mReceiverCursor.getPosition()+1;
					}
				}
			}
			mAreaDbAdapter.CloseDb();
			mReceiverCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
   }
	
	/**
	 * 加载市下区县地区
	 */
	private void loadCounties(String cityId,String countyId){

		// Same steps again, except the query is filtered by the parent city id.
		countyIndex=0;	
		try{
			AreaDbAdapter mAreaDbAdapter=new AreaDbAdapter(context);
			mAreaDbAdapter.openArea();
			Cursor mReceiverCursor=mAreaDbAdapter.getArea(false,cityId);
			countyIds.clear();
			countyNames=new String[mReceiverCursor!=null?(mReceiverCursor.getCount()+1):1];
			countyNames[0]=context.getString(R.string.string_all);
			countyIds.add("");
			if(mReceiverCursor!=null){
				while(mReceiverCursor.moveToNext()){
					countyNames[mReceiverCursor.getPosition()+1]
							=mReceiverCursor.getString(mReceiverCursor.getColumnIndex("FName"));
					countyIds.add(mReceiverCursor.getString(mReceiverCursor.getColumnIndex("FRID")));
					if((!countyId.equals("")) 
							&& (countyId.equals(mReceiverCursor.getString(
									mReceiverCursor.getColumnIndex("FRID"))))){
						countyIndex=mReceiverCursor.getPosition()+1;
					}
				}
			}
			mAreaDbAdapter.CloseDb();
			mReceiverCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
   }
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		case R.id.btn_cancel:
			cancel();
			break;
		case R.id.btn_ok:
			// The province name comes first, and the city and county are appended only while each
			// level is not "all"; the result is "P C" when the county is at 0, and empty when the
			// province is "all".
			StringBuffer resArea=new StringBuffer("");
			if(provinceWheel.getCurrentItem()!=0){
				resArea=new StringBuffer(provinceNames[provinceWheel.getCurrentItem()]);
				if(cityWheel.getCurrentItem()!=0){
					resArea.append(" ");
					resArea.append(cityNames[cityWheel.getCurrentItem()]);
					if(countyWheel.getCurrentItem()!=0){
						resArea.append(" ");
						resArea.append(countyNames[countyWheel.getCurrentItem()]);
					}
				}
			}else{
				resArea.append("");
			}
			// All three ids are sent whatever the text shows, with "" for any wheel left on "all".
			listener.onSubmit(resArea.toString(),
					provinceIds.get(provinceWheel.getCurrentItem()),
					cityIds.get(cityWheel.getCurrentItem()),
					countyIds.get(countyWheel.getCurrentItem()));
			// The dialog closes only after the listener has been called.
			dismiss();
			break;
		}
	}
}
