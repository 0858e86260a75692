package com.welvizo.angelcare.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvizo.angelcare.Gooson;
import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.definition.GlobalTextSize;

/**
 * Footer pages, one per care target, showing the target's name. Page i is Gooson's user i.
 * notifyDataSetChanged rebuilds every page, so renamed or removed targets show at once.
 */
public class FooterFragmentPagerAdapter extends FragmentStatePagerAdapter
{
	public FooterFragmentPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		Bundle b = new Bundle();
		b.putString(NameFragment.KEY_NAME, Gooson.getUserNameArray().get(position));
		NameFragment f = new NameFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public int getCount()
	{
		return Gooson.getUserNameArray().size();
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	/**
	 * One footer page: the care target's name, centred.
	 */
	public static class NameFragment extends Fragment
	{
		static final String KEY_NAME = "name";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			TextView name = new TextView(getActivity());
			name.setGravity(Gravity.CENTER);
			name.setText(getArguments().getString(KEY_NAME));
			MyApplication.setTextSize(name, GlobalTextSize.TEXT_FOOTER);
			return name;
		}
	}
}
