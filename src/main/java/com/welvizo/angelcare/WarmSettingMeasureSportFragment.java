package com.welvizo.angelcare;

import android.view.View;

import sos.guider.angelcare.R;

/**
 * Sport reminder settings (a shell for now).
 */
public class WarmSettingMeasureSportFragment extends WarmSettingMeasureSuperFragment
{
	@Override
	void loadData(String account) {
	}

	@Override
	void onUpdateFinish() {
	}

	@Override
	int getUpdateCode() {
		return 37;
	}

	@Override
	int getEditCode() {
		return 38;
	}

	@Override
	String getPageTitle() {
		return getString(R.string.sport_info);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		return null;
	}
}
