/*
 * Splits a shared list of records into chart pages of eight and works out each page's vertical
 * range. getCount and getPageData cut dataList into consecutive slices. getItem takes one slice
 * and scans the values that dataType selects. It widens the range to take in threshold lines read
 * from preferences, then packs everything into the arguments Bundle of a new Page. setPrimaryItem
 * records the page being shown so callers can reach it through getCurrentPage.
 */
package com.brivelio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.PrefConstant;

import java.util.ArrayList;

import sos.guider.angelcare.R;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Slice size used by both getCount and getPageData, so changing it changes the page count and
	 * which records share a range.
	 */
	private int                  maxItemsPerOnePage = 8;
	private ArrayList<DataObject>       dataList;
	private Page                currentPage;
	/**
	 * Selects the unit, the value slots scanned and the threshold lines. Type 0 scans two values
	 * per record plus two lines, type 4 scans one value plus one line, and types 1 to 3 scan one
	 * value and no line.
	 */
	private int dataType = -1;
	
	public MyPagerAdapter(
		FragmentManager                fm,
		ArrayList<DataObject>                list,
		int dType
	) {
		super(fm);
		dataList = list;
		dataType = dType;
	}

	/**
	 * The pager calls this for each page it needs, and each call builds a new Page, so ranges come
	 * from dataList as it is at that moment.
	 */
	@Override
    public Fragment getItem(int pageIndex) {
		Page selectedPage = Page.getInstance();
		int unit = 0;
		// Both bounds start at opposite extremes so the first scanned value replaces them; an
		// empty page instead starts from a fixed 0 to 80 range.
		float minH = Float.MAX_VALUE;
		float maxH = Float.MIN_VALUE;

		ArrayList pageData = getPageData(pageIndex);
		ArrayList extraData = null;
		ArrayList<DataObject> pageItems = null;
		if(pageData.size() > 0) {
			pageItems = (ArrayList<DataObject>) pageData.get(0);
		}
		else {
			minH = 0f;
			maxH = 80f;
		}
		int divH = 9;
		
		switch(dataType) {
		case 0:
			unit = R.string.chart_bp_unit;
			if(pageData.size() > 0) {
				for(DataObject dataObj : pageItems) {
					minH = Math.min( minH, dataObj.getItems()[ 0 ].getValue() );
					minH = Math.min( minH, dataObj.getItems()[ 1 ].getValue() );
					maxH = Math.max( maxH, dataObj.getItems()[ 0 ].getValue() );
					maxH = Math.max( maxH, dataObj.getItems()[ 1 ].getValue() );
				}
			}
			// The threshold lines are folded into the range so they stay inside the chart even
			// when every reading lies below them.
			extraData = getExtraData(
				new MyCanvas.ExtraLine( PrefConstant.getMeasureSystolicUp(MyApplication.getAppContext()), 0xffff6666 ),
				new MyCanvas.ExtraLine( PrefConstant.getMeasureDiastolicUp(MyApplication.getAppContext()), 0xffff6666 )
			);
			if(extraData.size() > 0) {
                for(MyCanvas.ExtraLine extra : ((ArrayList<MyCanvas.ExtraLine>)extraData.get(0))) {
                	minH = Math.min(minH, extra.val);
                	maxH = Math.max(maxH, extra.val);
                }
            }
			break;
		case 1:
			unit = R.string.chart_bg_unit;
			if(pageData.size() > 0) {
				for(DataObject dataObj : pageItems) {
					minH = Math.min( minH, dataObj.getItems()[ 0 ].getValue() );
					maxH = Math.max( maxH, dataObj.getItems()[ 0 ].getValue() );
				}
			}
			break;
		case 2:
			unit = R.string.chart_bo_unit;
			if(pageData.size() > 0) {
				for(DataObject dataObj : pageItems) {
					minH = Math.min( minH, dataObj.getItems()[ 0 ].getValue() );
					maxH = Math.max( maxH, dataObj.getItems()[ 0 ].getValue() );
				}
			}
			break;
		case 3:
			unit = R.string.chart_wt_unit;
			if(pageData.size() > 0) {
				for(DataObject dataObj : pageItems) {
					minH = Math.min( minH, dataObj.getItems()[ 0 ].getValue() );
					maxH = Math.max( maxH, dataObj.getItems()[ 0 ].getValue() );
				}
			}
			break;
		case 4:
			unit = R.string.chart_step_unit;
			if(pageData.size() > 0) {
				for(DataObject dataObj : pageItems) {
					minH = Math.min( minH, dataObj.getItems()[ 0 ].getValue() );
					maxH = Math.max( maxH, dataObj.getItems()[ 0 ].getValue() );
				}
			}
			extraData = getExtraData(
				new MyCanvas.ExtraLine( PrefConstant.getMeasureDistance(MyApplication.getAppContext()), 0xffff6666 )
			);
			if(extraData.size() > 0) {
                for(MyCanvas.ExtraLine extra : ((ArrayList<MyCanvas.ExtraLine>)extraData.get(0))) {
                	minH = Math.min(minH, extra.val);
                	maxH = Math.max(maxH, extra.val);
                }
            }
			break;
		}
		// A flat range, such as a page where every value is 5, becomes 0 to 10 so the chart still
		// has height.
		if(minH == maxH) {
			minH = 0;
			maxH = 2 * maxH;
		}
		
		Bundle b = new Bundle();
		b.putInt("page", pageIndex);
		b.putInt("dataType", dataType);
		b.putFloat("minH", minH);
		b.putFloat("maxH", maxH);
		b.putInt("divH", divH);
		b.putString("unit", MyApplication.getAppContext().getString(unit));
		b.putString("noDataHint", MyApplication.getAppContext().getString(R.string.text_no_data));
		// Only types 0 and 4 build extra lines, so bundles for the other types carry no "extra"
		// key.
		if(extraData != null) {
			b.putParcelableArrayList("extra", extraData);
		}
		// pageData holds the slice as its single element, or is empty when there are no records.
		b.putParcelableArrayList("data", pageData);
		
		selectedPage.setArguments( b );
		return selectedPage;
    }

    /**
     * Returns at least one page, so an empty list still shows a page with the no-data hint. With
     * 17 records, ceil(17 / 8) gives 3 pages.
     */
    @Override
    public int getCount() {
    	if( dataList == null || dataList.size() < 1 ) {
    		return 1;
    	}
    	else {
    		return Math.max((int)Math.ceil((float) dataList.size() / maxItemsPerOnePage), 1);	
    	}
	}

    @Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Remembers the page the pager is showing, for getCurrentPage; the base class marks it the
		// visible page.
		super.setPrimaryItem(container, position, object);
		setCurrentPage((Page) object);
	}

	/**
	 * Wraps the slice as element 0 of an outer list; an empty or null dataList gives an empty
	 * wrapper. For page 2 of 17 records, start is 16 and end is min(24, 17) = 17, decremented to
	 * 16, so subList(16, 17) holds only the last record.
	 */
	public ArrayList getPageData(int pageIndex) {
    	ArrayList dataWrapper = new ArrayList();
        if( dataList != null && dataList.size() > 0 ) {
        	int start = pageIndex * maxItemsPerOnePage;
            int end = Math.min(start+maxItemsPerOnePage, dataList.size());
            end--; // turn excluding to including
            // Copying the slice keeps the page's list apart from later changes to dataList.
            dataWrapper.add(new ArrayList<DataObject>( dataList.subList(start, end+1) ));
        }
        return dataWrapper;
    }
    
    /**
     * Wraps the threshold lines the same way getPageData wraps a slice, as element 0 of an outer
     * list.
     */
    public ArrayList getExtraData(MyCanvas.ExtraLine... ex) {
        ArrayList<MyCanvas.ExtraLine> dat = new ArrayList<MyCanvas.ExtraLine>();
        for(int i = 0; i < ex.length; i++) {
        	dat.add(ex[i]);
        }
        ArrayList dataWrapper = new ArrayList();
        dataWrapper.add( dat );
        return dataWrapper;
    }
    
    public DataObject getPageLastData(int pageIndex) {
    	// Needs a non-empty dataList, because otherwise the wrapper has no element 0.
    	ArrayList<DataObject> pageData = (ArrayList<DataObject>) getPageData(pageIndex).get(0);
    	return pageData.get(pageData.size() - 1);
    }

	/**
	 * Null until the pager first calls setPrimaryItem.
	 */
	public Page getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Page currentPage) {
		this.currentPage = currentPage;
	}
    
}
