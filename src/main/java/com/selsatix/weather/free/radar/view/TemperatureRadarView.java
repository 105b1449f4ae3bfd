/*
 * Builds a collapsible temperature legend. The layout is inflated, the ranges come from
 * LegacyRadar.buildRadarModels and are shown through TemperatureChartAdapter, and a header label
 * shows the chosen unit. A tap on the toggle button flips collapsed and slides the content out or
 * back in. The settings passed to the constructor decide both the label and the conversion in the
 * adapter.
 */
package com.selsatix.weather.free.radar.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.base.BaseView;
import com.selsatix.weather.free.models.AppSettings;
import com.selsatix.weather.free.models.radar.RadarModel;
import com.selsatix.weather.free.radar.RadarTypeListener;
import com.selsatix.weather.free.radarlayers.LegacyRadar;
import com.selsatix.weather.free.radar.adapter.TemperatureChartAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemperatureRadarView extends BaseView implements View.OnClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayout contentLayout;
    private FrameLayout toggleContainer;
    private ImageView toggleIcon;

    private TemperatureChartAdapter adapter;
    /**
     * Starts false, so the content is visible and the first tap hides it.
     */
    private boolean collapsed = false;
    private TextView temperatureUnitText;

    private List<RadarModel> models = new ArrayList<>();
    private Context context;

    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    private RadarTypeListener listener;
    private AppSettings settings;

    public TemperatureRadarView(Context context, RadarTypeListener listener, AppSettings settings) {
        super(context);

        this.context = context;
        this.listener = listener;
        this.settings = settings;

        initView();
    }

    public void initView() {
        // Must run before onActivityBound, which looks up every child view in rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_temperature_radar, null);
        addView(rootView);

        onActivityBound();
    }


    @Override
    protected void onActivityBound() {
        models.clear();
        models = LegacyRadar.buildRadarModels();

        toggleIcon = rootView.findViewById(R.id.iv_menu_chart_radar);
        contentLayout = rootView.findViewById(R.id.view_temperature_radar);
        toggleContainer = rootView.findViewById(R.id.btn_menu_chart_radar);
        recyclerView = rootView.findViewById(R.id.rv_temperature_radar);
        temperatureUnitText = rootView.findViewById(R.id.tv_type_temperate_radar);

        adapter = new TemperatureChartAdapter(context, models, settings);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // This view handles toggle clicks itself through onClick.
        toggleContainer.setOnClickListener(this);

        // Only "F", ignoring case, shows Fahrenheit and any other unit shows Celsius, while the
        // adapter converts for anything but "C"; the label and the values agree when the unit is C
        // or F.
        if (settings.temperature.equalsIgnoreCase("F")) {
            temperatureUnitText.setText("° F");
        } else {
            temperatureUnitText.setText("° C");
        }
    }

    /**
     * The animations are reloaded on every tap. collapsed set to true hides the content with a
     * slide-up; false shows it again with a slide-down.
     */
    @Override
    public void onClick(View view) {
        // Only the toggle's id is handled; clicks from other views are ignored.
        if (view.getId() == R.id.btn_menu_chart_radar) {
            slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);

            collapsed = !collapsed;

            if (collapsed) {
                toggleIcon.setImageResource(R.drawable.ic_button_widen);
                // setAnimation schedules the slide for the layout's next draw; INVISIBLE keeps the
                // content's space in the layout, so surrounding views do not shift.
                contentLayout.setAnimation(slideUpAnimation);
                contentLayout.setVisibility(View.INVISIBLE);
            } else {
                toggleIcon.setImageResource(R.drawable.ic_button_compact);
                contentLayout.setAnimation(slideDownAnimation);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
