/*
 * Shows the radar types from RadarSource in a grid whose highlighted cell follows the type saved
 * in PreferenceHelper. The constructor inflates the layout, loads the types and then builds the
 * adapter, which needs both the list and the current type. Taps come back through
 * onRadarTypeSelected, which checks the network first and updates the highlight along with the
 * saved type.
 */
package com.selsatix.weather.free.radar.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.base.BaseView;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.radar.RadarType;
import com.selsatix.weather.free.radar.RadarTypeListener;
import com.selsatix.weather.free.radarlayers.RadarSource;
import com.selsatix.weather.free.radar.adapter.RadarTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column drop-down of radar types. A choice is saved to preferences and then passed to the
 * listener.
 */
public class RadarTypeMenuView extends BaseView implements RadarTypeSelectionListener {

    /**
     * Filled in place by loadRadarTypes; the adapter is given this same list.
     */
    private List<RadarType> types = new ArrayList<>();

    private RecyclerView recyclerView;
    private RadarTypeAdapter adapter;
    private String selectedType = "";

    private View rootView;
    private RadarTypeListener listener;

    private Context context;

    public RadarTypeMenuView(Context context, RadarTypeListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;

        initView();
    }

    public void initView() {
        // Inflated without a parent and then added as a child of this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_drop_menu, null);
        addView(rootView);

        loadRadarTypes();
        onActivityBound();
    }

    /**
     * When the saved type is an empty string, the first listed type becomes the default and is
     * written back, so other readers of the preference see the same choice. This needs RadarSource
     * to return at least one type.
     */
    private void loadRadarTypes() {
        types.clear();
        types.addAll(RadarSource.getRadarTypes(context));
        selectedType = PreferenceHelper.getRadarType(context);

        if (selectedType.isEmpty()) {
            selectedType = types.get(0).type;
            PreferenceHelper.setRadarType(context, selectedType);
        }
    }


    @Override
    protected void onActivityBound() {
        adapter = new RadarTypeAdapter(context, types, this, selectedType);
        recyclerView = rootView.findViewById(R.id.rv_drop_menu);

        // Two columns, so cells fill row by row.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRadarTypeSelected(RadarType type) {

        // Without a network connection the tap only shows a toast; the saved type and highlight
        // stay as they were.
        if (!UtilsLib.isNetworkConnect(context)) {
            UtilsLib.showToast(context, context.getString(R.string.network_not_found));
            return;
        }

        // The type is saved before the listener is told, so code that reads
        // PreferenceHelper.getRadarType, such as RadarPresenter.loadRadarUrl, sees the new type.
        selectedType = type.type;
        PreferenceHelper.setRadarType(context, selectedType);
        adapter.setSelectedType(selectedType);

        listener.onRadarTypeChanged(type);
    }
}
