package com.galnenix.core.network

import com.galnenix.core.model.WeatherForecastResult

interface NwsWeatherForecastClient {
    /**
     * Returns a parsed result, unlike the raw-text clients here.
     */
    suspend fun fetchDefaultKenaiForecast(): WeatherForecastResult
}
