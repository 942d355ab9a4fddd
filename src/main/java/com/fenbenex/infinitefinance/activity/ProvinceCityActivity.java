/*
 * Lets the user choose a province and then a city, using two stacked instances of this screen. In
 * province mode it lists provinces from the local database and opens a city-mode instance for the
 * tapped or already chosen province. In city mode, tapping a city returns its ids with result code
 * 51. Each province-mode instance forwards a 51 result to its caller and finishes, so the whole
 * chain closes at once.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.ProvinceCityAdapter;
import com.fenbenex.infinitefinance.database.financedatabase.City;
import com.fenbenex.infinitefinance.database.financedatabase.City_Table;
import com.fenbenex.infinitefinance.database.financedatabase.Province;
import com.fenbenex.infinitefinance.database.financedatabase.Province_Table;

import java.util.List;

public class ProvinceCityActivity extends BaseActivity {

    /**
     * Request code for the city-mode child that this screen starts.
     */
    private static final int REQUEST = 70;

    private String city;
    private String province;
    private int provinceId;
    private int cityId;
    private boolean isProvince;

    private View mChosenArea;
    private TextView mTxtChosenArea;
    private ListView mList;

    private ProvinceCityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_city);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.choose_area);
        Intent intent = getIntent();
        isProvince = intent.getBooleanExtra("is_province", false);
        provinceId = intent.getIntExtra("province_id", 0);
        cityId = intent.getIntExtra("city_id", 0);
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");

        // In province mode, a nonzero provinceId shows the current province as a header row, and
        // tapping it reopens that province's cities. A provinceId of 0 hides the header.
        if (isProvince) {
            if (provinceId == 0) {
                mChosenArea.setVisibility(View.GONE);
            } else {
                mTxtChosenArea.setText(province);
                mChosenArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProvinceCityActivity.this, ProvinceCityActivity.class);
                        intent.putExtra("is_province", false);
                        intent.putExtra("province_id", provinceId);
                        intent.putExtra("city_id", cityId);
                        intent.putExtra("city", city);
                        startActivityForResult(intent, REQUEST);
                    }
                });
            }
            // The current province is left out of the list because the header already shows it.
            // When provinceId is 0, the filter drops only a province whose id is 0.
            List<Province> provinceList = SQLite.select().from(Province.class).where(Province_Table.province_id.notEq(provinceId)).queryList();
            mAdapter = new ProvinceCityAdapter(this, isProvince);
            mAdapter.addProvinceList(provinceList);
            mList.setAdapter(mAdapter);
        } else {
            // In city mode, the header shows the chosen city only if cityId is nonzero and cityId
            // / 100 equals provinceId. For example, 1101 / 100 = 11 matches province 11, while
            // 1201 does not. No click listener is set on the header in this mode.
            if (cityId == 0 || (cityId / 100) != provinceId) {
                mChosenArea.setVisibility(View.GONE);
            } else {
                mTxtChosenArea.setText(city);
            }
            // Lists the cities of provinceId except cityId, which is the one the header may
            // already show.
            List<City> cityList = SQLite.select().from(City.class).where(City_Table.city_id.notEq(cityId)).and(City_Table.province_id.eq(provinceId)).queryList();
            mAdapter = new ProvinceCityAdapter(this, isProvince);
            mAdapter.addCityList(cityList);
            mList.setAdapter(mAdapter);
        }

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's type picks the action. A Province opens the city list for that
                // province, and a City ends the selection.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof Province) {
                    Province item = (Province) obj;
                    Intent intent = new Intent(ProvinceCityActivity.this, ProvinceCityActivity.class);
                    intent.putExtra("is_province", false);
                    intent.putExtra("province_id", item.getProvince_id());
                    // The previous city id and name are passed along, so the child can show them
                    // when they belong to the tapped province.
                    intent.putExtra("city_id", cityId);
                    intent.putExtra("city", city);
                    startActivityForResult(intent, REQUEST);
                } else {
                    City item = (City) obj;
                    Intent intent = new Intent();
                    intent.putExtra("province_id", item.getProvince_id());
                    intent.putExtra("city_id", item.getCity_id());
                    // Result 51 carries only province_id and city_id. No names are returned.
                    setResult(51, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        mChosenArea = findViewById(R.id.linear_chosen_area);
        mTxtChosenArea = (TextView) findViewById(R.id.text_chosen_area);
        mList = (ListView) findViewById(R.id.list);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST:
                // Forwards the child's result unchanged and finishes, so a city pick unwinds
                // through every province screen back to the caller. Any other result keeps this
                // screen open.
                if (resultCode == 51) {
                    setResult(51, data);
                    finish();
                }
                break;
        }
    }
}
