/*
 * Country picker with a custom title bar instead of a toolbar. The title TextView and its compound
 * drawables take the action-bar colours, and the list is themed and filled from ServerData.
 * ListCountryAdapter shares the countries list, so setDataList updates that list in place. When a
 * row is tapped, onSelect stores the lowercase short country code under Constant.PRE_COUNTRY and
 * finishes with a slide-out animation.
 */
package com.android.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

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

public abstract class LibSelectCountryActivity2 extends LibBaseActivity implements ListCountryAdapter.OnItemSelected {

    /**
     * Subclasses may return another layout, but it still needs the titleBar and list ids that
     * onCreate looks up.
     */
    public int getLayoutId() {
        return R.layout.lib_activity_select_country2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called here and not a fixed layout id, which lets an override take
        // effect.
        setContentView(getLayoutId());

        findViewById(R.id.titleBar, TextView.class).setBackgroundColor(ResourceHelper.getColor(getApplicationContext(), "ActionBarColor", 0));
        findViewById(R.id.titleBar, TextView.class).setTextColor(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0));
        TextView v = findViewById(R.id.titleBar, TextView.class);
        // getCompoundDrawables always returns four slots (start, top, end, bottom), and a slot
        // with no drawable holds null, which the loop skips.
        Drawable[] drawables = v.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // SRC_IN keeps each icon's alpha but fills it with the text colour, so the icons
                // match the title text.
                drawable.setColorFilter(new PorterDuffColorFilter(ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0), PorterDuff.Mode.SRC_IN));
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The shared countries list is passed by reference, and the colours are fixed at this
        // point for every row the adapter builds.
        adapter = new ListCountryAdapter(countries, this, ResourceHelper.getColor(getApplicationContext(), "Select_AdapterBackgroundColor", 0), ResourceHelper.getColor(getApplicationContext(), "Select_AdapterItemTextColor", 0));
        list = findViewById(R.id.list);
        list.setBackgroundColor(ResourceHelper.getColor(getApplicationContext(), "Select_ListviewBackgroundColor", 0));
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // This runs after the adapter is attached, so the notify call redraws the visible list.
        setDataList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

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

    private void setDataList() {
        List<Country> tmplist = ServerData.getListCountry(getApplicationContext());
        // A null result keeps the current rows, and an empty list clears them.
        if (tmplist != null) {
            countries.clear();
            countries.addAll(tmplist);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onSelect(Country country) {
        // For example, the short code "DE" is stored as "de".
        Saver.write(getApplicationContext(), Constant.PRE_COUNTRY, country.getCountryShort().toLowerCase());
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This comes after super.onBackPressed so that the given animation pair is used for the
        // closing transition.
        overridePendingTransition(R.anim.stay, R.anim.right_out);

    }

}
