/*
 * Builds the filter screen for an industry search and launches the results list. Tapping a filter
 * button first loads that filter's choices from MainDbAdater into the shared data list. showPopup
 * then shows them in a drop-down whose item handler stores the chosen id and shows the name on the
 * button. Each choice list starts with an "all" entry whose id is empty. The confirm button passes
 * the site code, every chosen id and the typed search word to IndustrySearchCompanyActivity under
 * the keys it reads.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.adapter.SearchSiteAdapter;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;

public class IndustrySearchSiteActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Popup flags tell the item handler which filter to update; the district list uses the literal
     * flag 5.
     */
    private static final int CITY_NUM = 0;
    private static final int SALE_NUM = 1;
    private static final int JOB_NUM = 2;
    private static final int BRAND_NUM = 3;
    private ImageButton ibBack;

    private Button btnSure;
    private Button btnCountry;
    private Button btnCity;
    private Button btnBusi;
    private Button btnBrand;
    private Button btnDitch;
    private EditText etSearch;
    private PopupWindow mpop;
    /**
     * Choice list shared by the load methods and the open popup. Each load clears and refills it,
     * and item clicks index into it by position, so a load must come before showPopup.
     */
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Chosen ids; an empty string means nothing is chosen yet or the "all" entry was picked.
     */
    private String sCityId = "";
    private String sJobId = "";
    private String sBrandId = "";
    private String sSaleId = "";
    private String sCountryId = "";
    private String sSearcheWord = "";
    String siteCode;
    private String FBID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_site_layout);
        initView();
        initData();
    }

    private void initData() {
        data = new ArrayList<HashMap<String, Object>>();
        // The site code is read from the key "siteCode" but forwarded as "sitecode"; FBID picks
        // the attribute rows in loadBusiThreeSortInfo.
        siteCode = getIntent().getStringExtra("siteCode");
        FBID = getIntent().getStringExtra("fbid");
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        btnSure = (Button) findViewById(R.id.btn_ensure);
        btnCity = (Button) findViewById(R.id.btn_city);
        btnBusi = (Button) findViewById(R.id.btn_busi);
        btnBrand = (Button) findViewById(R.id.btn_brand);
        btnDitch = (Button) findViewById(R.id.btn_ditch);
        btnCountry = (Button) findViewById(R.id.btn_country);
        etSearch = (EditText) findViewById(R.id.et_search);

        ibBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnBusi.setOnClickListener(this);
        btnBrand.setOnClickListener(this);
        btnDitch.setOnClickListener(this);
        btnCountry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                new Globals();
                // Hides the soft keyboard opened for etSearch before the screen closes.
                Globals.hideIMM(this, new View[]{etSearch});
                finish();
                break;

            case R.id.btn_ensure:
                if (etSearch.getText().toString() != null) {
                    sSearcheWord = etSearch.getText().toString();
                }
                // These keys match the ones IndustrySearchCompanyActivity reads in onCreate.
                Intent intent = new Intent(IndustrySearchSiteActivity.this,
                        IndustrySearchCompanyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sitecode", siteCode);
                bundle.putString("city", sCityId);
                bundle.putString("country", sCountryId);
                bundle.putString("job", sJobId);
                bundle.putString("brand", sBrandId);
                bundle.putString("sale", sSaleId);
                bundle.putString("searchword", sSearcheWord);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.btn_city:
                loadExsitData(siteCode);
                showPopup(CITY_NUM);
                // Anchors the popup below the pressed button, shifted 10 pixels to the left.
                mpop.showAsDropDown(v, -10, 0);
                break;

            case R.id.btn_country:
                // Districts are listed under a city, so a city must be chosen first; otherwise a
                // toast asks for one.
                if (!sCityId.equals("")) {
                    loadCountryData(sCityId);
                    showPopup(5);
                    mpop.showAsDropDown(v, -10, 0);
                } else {
                    Toast.makeText(IndustrySearchSiteActivity.this,
                            R.string.string_select_city, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_busi:
                // The type code equals the popup flag for attribute lists: 2 for jobs, 3 for
                // brands and 1 for the btn_ditch sale list.
                loadBusiThreeSortInfo(2);
                showPopup(JOB_NUM);
                mpop.showAsDropDown(v, -10, 0);
                break;

            case R.id.btn_brand:
                loadBusiThreeSortInfo(3);
                showPopup(BRAND_NUM);
                mpop.showAsDropDown(v, -10, 0);
                break;

            case R.id.btn_ditch:
                loadBusiThreeSortInfo(1);
                showPopup(SALE_NUM);
                mpop.showAsDropDown(v, -10, 0);
                break;

            default:
                break;
        }
    }

    private void showPopup(final int flag) {
        LayoutInflater mlayout = LayoutInflater.from(this);
        View menuView = mlayout.inflate(R.layout.search_site_list, null);
        // A new focusable, full-width popup is built on every call and replaces mpop.
        mpop = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        // Setting a background lets the popup close on an outside touch or the back key on older
        // Android versions.
        mpop.setBackgroundDrawable(new BitmapDrawable());
        ListView lv = (ListView) menuView.findViewById(R.id.lv_search);
        lv.setAdapter(new SearchSiteAdapter(this, data,
                R.layout.search_site_item));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Every list stores its id under "fTID", including attribute rows read from FAID,
                // so one handler serves all of them. Example: with two city rows, position 0 is
                // "all" and position 2 is the second city.
                String fbId = data.get(arg2).get("fTID").toString();
                String name = data.get(arg2).get("FName").toString();
                switch (flag) {
                    case CITY_NUM:
                        // Picking a different city clears the district, because the old district
                        // belongs to the previous city.
                        if (!sCityId.equals(fbId) && sCityId != null) {
                            btnCountry.setText(R.string.string_all);
                            sCountryId = "";
                        }
                        sCityId = fbId;
                        btnCity.setText(name);
                        break;

                    case SALE_NUM:
                        sSaleId = fbId;
                        btnDitch.setText(name);
                        break;

                    case JOB_NUM:
                        sJobId = fbId;
                        btnBusi.setText(name);
                        break;

                    case BRAND_NUM:
                        sBrandId = fbId;
                        btnBrand.setText(name);
                        break;
                    // district list under the selected city
                    case 5:
                        sCountryId = fbId;
                        btnCountry.setText(name);
                        break;
                    default:
                        break;
                }
                // The popup closes after any choice, including "all".
                mpop.dismiss();
            }
        });
    }

    private void loadExsitData(String siteCode) {
        // Loads the top-level site types for this site code, meaning rows with an empty parent id,
        // as the city list.
        data.clear();
        Cursor cursor = MainDbAdater.getInstance().queryAllData(
                "tbSiteTypeInfo", " FSCode = '" + siteCode + "' and FUpTID=''",
                "");

        // The "all" entry comes first with an empty id, so choosing it resets the filter to its
        // initial empty value.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fTID", "");
        map.put("FName", getResources().getString(R.string.string_all));
        data.add(map);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                map = new HashMap<String, Object>();
                map.put("fTID", cursor.getString(cursor.getColumnIndex("FTID")));
                map.put("FName", cursor.getString(cursor.getColumnIndex("FName")));
                data.add(map);
            }
            // The rows are copied into maps, so the cursor can be closed before returning.
            cursor.close();
        }
    }

    /**
     * Loads the children of the chosen city: rows in the same site code whose parent id FUpTID
     * equals the given id.
     */
    private void loadCountryData(String cursorId) {
        data.clear();
        Cursor cursor = MainDbAdater.getInstance().queryAllData(
                "tbSiteTypeInfo",
                " FUpTID = '" + cursorId + "' and FSCode='" + siteCode + "'",
                "");

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fTID", "");
        map.put("FName", getResources().getString(R.string.string_all));
        data.add(map);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                map = new HashMap<String, Object>();
                map.put("fTID", cursor.getString(cursor.getColumnIndex("FTID")));
                map.put("FName", cursor.getString(cursor.getColumnIndex("FName")));
                data.add(map);
            }
            cursor.close();
        }
    }

    /**
     * Loads the attribute rows of one type for the current FBID, ordered by FOrderNo; their id
     * column is FAID rather than FTID.
     */
    private void loadBusiThreeSortInfo(int code) {
        data.clear();
        Cursor cursor = MainDbAdater.getInstance().queryAllData(
                "tbBusiSiteAttr",
                " FTypeCode = " + code + " and FBID ='" + FBID + "'",
                " FOrderNo asc");

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fTID", "");
        map.put("FName", getResources().getString(R.string.string_all));
        data.add(map);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                map = new HashMap<String, Object>();
                map.put("fTID", cursor.getString(cursor.getColumnIndex("FAID")));
                map.put("FName", cursor.getString(cursor.getColumnIndex("FName")));
                data.add(map);
            }
            cursor.close();
        }
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }
}
