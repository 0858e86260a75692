package com.welvizo.angelcare.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import sos.guider.angelcare.R;

/**
 * Pages of the home grid, kept in the host fragment's child manager. All eleven main menu entries
 * fit on one page; the host routes a click by the label text.
 */
public class GridButtonFragmentPagerAdapter extends FragmentPagerAdapter
{
	private Fragment host;

	public GridButtonFragmentPagerAdapter(Fragment host)
	{
		super(host.getChildFragmentManager());
		this.host = host;
	}

	@Override
	public Fragment getItem(int position)
	{
		String[] text = new String[] { host.getString(R.string.btn_menu_userdata),
				host.getString(R.string.btn_menu_measure_records),
				host.getString(R.string.btn_position_rescue),
				host.getString(R.string.btn_active_area),
				host.getString(R.string.btn_menu_active_records),
				host.getString(R.string.btn_menu_fast_call),
				host.getString(R.string.btn_menu_remind_event),
				host.getString(R.string.btn_menu_device_info),
				host.getString(R.string.btn_menu_history),
				host.getString(R.string.btn_menu_warm_setting),
				host.getString(R.string.btn_menu_ipcam) };
		// The menu has no icons of its own; each entry borrows the nearest icon of the sub menus.
		int[] icon = new int[] { R.drawable.icon_14,
				R.drawable.icon_15,
				R.drawable.icon_map,
				R.drawable.icon_satelite,
				R.drawable.icon_19,
				R.drawable.icon_11,
				R.drawable.icon_10,
				R.drawable.icon_12,
				R.drawable.icon_13,
				R.drawable.icon_20,
				R.drawable.icon_14 };
		return GridButtonFieldFragment.newInstance(text, icon);
	}

	@Override
	public int getCount()
	{
		return 1;
	}
}
