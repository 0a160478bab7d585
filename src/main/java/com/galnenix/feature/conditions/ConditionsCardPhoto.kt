/*
 * Ties each conditions card kind to a background drawable. It also defines one image opacity for
 * all backgrounds and the parent card order on the ready water page.
 */
package com.galnenix.feature.conditions

import androidx.annotation.DrawableRes
import com.galnenix.R

enum class ConditionsCardPhoto(@param:DrawableRes val drawableRes: Int) {
	Outlook(R.drawable.water_bg_outlook),
	Note(R.drawable.water_bg_note),
	Pulse(R.drawable.water_bg_pulse),
	History(R.drawable.water_bg_history),
	Gauge(R.drawable.water_bg_usgs),
	FishCount(R.drawable.water_bg_fish_count),
	Regulations(R.drawable.water_bg_regulations),
	Planning(R.drawable.water_bg_planning),
	Loading(R.drawable.water_bg_loading),
	Error(R.drawable.water_bg_error);

	companion object {
		/**
		 * Every card background uses this alpha, which draws it at half opacity.
		 */
		const val imageAlpha = 0.5f

		/**
		 * Seven of the ten photos are listed, with History moved last. Note, Loading and Error are
		 * left out.
		 */
		val readyWaterPageParentCards =
			listOf(
				Outlook,
				Pulse,
				Gauge,
				FishCount,
				Regulations,
				Planning,
				History,
			)
	}
}
