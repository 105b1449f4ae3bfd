package com.selsatix.weather.free.service;

import com.selsatix.weather.free.util.AppUtils;

class WidgetDelayedRefresh implements Runnable {
    final WidgetService widgetService;

    WidgetDelayedRefresh(WidgetService widgetService) {
        this.widgetService = widgetService;
    }

    @Override
    public void run() {
        AppUtils.updateWidgets(widgetService.context);
    }
}
