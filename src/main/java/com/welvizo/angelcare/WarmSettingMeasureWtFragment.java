package com.welvizo.angelcare;

import android.view.View;

import sos.guider.angelcare.R;

/**
 * Weight reminder settings (a shell for now).
 */
public class WarmSettingMeasureWtFragment extends WarmSettingMeasureSuperFragment
{
	@Override
	void loadData(String account) {
	}

	@Override
	void onUpdateFinish() {
	}

	@Override
	int getUpdateCode() {
		return 35;
	}

	@Override
	int getEditCode() {
		return 36;
	}

	@Override
	String getPageTitle() {
		return getString(R.string.weight_info);
	}

	@Override
	View.OnClickListener getSaveEvent() {
		return null;
	}
}
