package com.selsatix.weather.free.weather;

public interface RefreshCallback {
    void onRefresh();
}
