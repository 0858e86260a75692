package com.welvizo.angelcare.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sos.guider.angelcare.R;

/**
 * Grid of menu buttons. Each cell is inflated from itemLayout, shows its label in R.id.item_text and
 * its icon in R.id.item_icon, and hands the whole cell view to the click listener. The icon array
 * may be shorter than the labels; blank labels are fillers and take no clicks.
 */
public class GridButtonAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private String[] labels;
	private int[] icons;
	private int itemLayout;
	private int itemW, itemH;
	private View.OnClickListener clickListener;

	public GridButtonAdapter(LayoutInflater inflater, String[] labels, int[] icons, int itemLayout, int w, int h, View.OnClickListener clickListener)
	{
		this.inflater = inflater;
		this.labels = labels;
		this.icons = icons;
		this.itemLayout = itemLayout;
		this.itemW = w;
		this.itemH = h;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount()
	{
		return labels.length;
	}

	@Override
	public Object getItem(int position)
	{
		return labels[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(itemLayout, parent, false);
			v.setLayoutParams(new AbsListView.LayoutParams(itemW, itemH));
		}

		((TextView) v.findViewById(R.id.item_text)).setText(labels[position]);
		((ImageView) v.findViewById(R.id.item_icon)).setImageResource(position < icons.length ? icons[position] : 0);

		if (labels[position].equals("")) {
			v.setOnClickListener(null);
			v.setClickable(false);
		} else {
			v.setOnClickListener(clickListener);
		}
		return v;
	}
}
