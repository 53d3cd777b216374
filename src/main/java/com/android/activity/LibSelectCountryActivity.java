/*
 * Country picker screen. It colours the toolbar, back arrow and list with colours that
 * ResourceHelper looks up by name, and fills the countries list from ServerData.
 * ListCountryAdapter holds that same list object, so setDataList changes it in place and notifies
 * the adapter instead of creating a new one. When a row is tapped, onSelect stores the chosen
 * country code with Saver and closes the screen with the same slide-out animation used by the back
 * paths.
 */
package com.android.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.Constant;
import com.android.adapter.ListCountryAdapter;
import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.utils.ResourceHelper;
import com.valtavo.vpnlib.Saver;

import java.util.ArrayList;
import java.util.List;

import portal.vpn.proxy.app.R;

public abstract class LibSelectCountryActivity extends LibBaseActivity implements ListCountryAdapter.OnItemSelected {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_select_country);

        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = "<font color='" + ResourceHelper.getColor(getApplicationContext(),"ActionBarTextColor",0) + "'>Select Country</font>";
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow gets the same colour as the action-bar text, and SRC_ATOP keeps the
        // icon's shape while replacing its colour.
        Drawable myIcon = getResources().getDrawable(R.drawable.menu_back);
        myIcon.setColorFilter(ResourceHelper.getColor(getApplicationContext(),"ActionBarTextColor",0), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(myIcon);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives the countries field itself, not a copy, so later clear and addAll
        // calls are visible to it.
        adapter = new ListCountryAdapter(countries, this, ResourceHelper.getColor(getApplicationContext(),"Select_AdapterBackgroundColor",0), ResourceHelper.getColor(getApplicationContext(),"Select_AdapterItemTextColor",0));
        list = findViewById(R.id.list);
        list.setBackgroundColor(ResourceHelper.getColor(getApplicationContext(),"Select_ListviewBackgroundColor",0));
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // The data loads after setAdapter, so notifyDataSetChanged refreshes a list that is
        // already attached.
        setDataList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes the screen with the same animation as the system back
        // button, and the event still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    //Adapter items section
    RecyclerView list;
    ListCountryAdapter adapter;
    List<Country> countries = new ArrayList<>();

    /**
     * A null result leaves the current rows unchanged, and an empty list clears them.
     */
    private void setDataList() {
        List<Country> tmplist = ServerData.getListCountry(getApplicationContext());
        if (tmplist != null) {
            countries.clear();
            countries.addAll(tmplist);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public void onSelect(Country country) {
        // The short code is stored in lowercase, so "US" is saved as "us" under PRE_COUNTRY.
        Saver.write(getApplicationContext(), Constant.PRE_COUNTRY, country.getCountryShort().toLowerCase());
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed so that the stay/right_out pair replaces the default
        // transition of the finish.
        overridePendingTransition(R.anim.stay, R.anim.right_out);

    }
}
