/*
 * Feeds a ListView with history records of one kind, chosen at construction by SELECT_STATE.
 * getView inflates a history_item row, shows the box for that kind, formats the record's time
 * strings through GMTHandler and sizes the text with MyApplication.textSizePxM. The record list is
 * the caller's own list, held by reference, and add appends to it. Clicks on SOS, leave and fall
 * rows go back to the fragment through HistoryRecordInterface.onClickItem with the row position.
 */
package com.welvizo.angelcare.struct.historyrecord;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvizo.angelcare.HistoryRecordFragment;
import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.definition.GlobalTextSize;
import com.welvizo.angelcare.util.GMTHandler;

import java.util.ArrayList;
import java.util.List;

import sos.guider.angelcare.R;

public class HistoryRecordListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, so this empty ArrayList only exists until construction
     * finishes; a null datas argument makes getCount throw NullPointerException.
     */
    private List<SosDataStruct.Data> list=new ArrayList<SosDataStruct.Data>();
    /**
     * Fixed for the adapter's lifetime and compared against the HistoryRecordFragment STATE_
     * constants in getView to choose which box a row shows.
     */
    int SELECT_STATE=0;
    private LayoutInflater layoutInflater;
    /**
     * Stored only so the activity branch of getView can log them; no row text uses them.
     */
    private String activityStartTime, activityEndTime;
    /**
     * Receives onClickItem from the SOS, leave and fall rows; if it is null, a click on one of
     * those rows throws NullPointerException.
     */
    private HistoryRecordFragment.HistoryRecordInterface historyRecordInterface=null;

    public HistoryRecordListAdapter(LayoutInflater layoutInflater, List<SosDataStruct.Data> datas,String activityStartTime, String activityEndTime,int select_state, HistoryRecordFragment.HistoryRecordInterface historyRecordInterface) {
        this.historyRecordInterface=historyRecordInterface;
        this.layoutInflater = layoutInflater;
        // The reference is kept, not copied, so add changes the caller's list and any change the
        // caller makes shows up here.
        list = datas;
        this.activityStartTime=activityStartTime;
        this.activityEndTime=activityEndTime;
        this.SELECT_STATE=select_state;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int location) {
        return list.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; because add only appends, rows that already exist keep their ids,
        // which is what hasStableIds promises.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no state left over
        // from an earlier record can leak into this row.
        View row = layoutInflater.inflate(R.layout.history_item, null);
        ViewHolder holder = new ViewHolder(
                (LinearLayout) row.findViewById(R.id.historyItemSosAndFallBox),
                (LinearLayout) row.findViewById(R.id.historyItemCallBox),
                (LinearLayout)row.findViewById(R.id.historyItemActivityBox),
                (TextView) row.findViewById(R.id.historyItemSosAndFallTime),
                (TextView) row.findViewById(R.id.historyItemCallStart),
                (TextView) row.findViewById(R.id.historyItemCallEnd),
                (TextView) row.findViewById(R.id.historyItemCallSumTime),
                (TextView) row.findViewById(R.id.historyItemActivityFeature)
                );
        // The holder is tagged on the row, but getView builds a new one each time and does not
        // read it back.
        row.setTag(holder);

        // Only the box for this state is made visible here; the other two keep whatever visibility
        // the history_item layout gives them, and the default case leaves all three that way.
        switch (SELECT_STATE){
            // SOS and leave records share this branch, which formats datatime_or_end_time with
            // arguments 8 and 11 and makes the row clickable.
            case HistoryRecordFragment.STATE_SOS:
            case HistoryRecordFragment.STATE_LEAVE:
                holder.historyItemSosAndFallBox.setVisibility(View.VISIBLE);
                // For example, a record at position 3 has its datatime_or_end_time string parsed
                // by stringToTime and turned back into display text by timeToString.
                holder.historyItemSosAndFallTime.setText(GMTHandler.timeToString(GMTHandler.stringToTime(list.get(position).datatime_or_end_time,8),11));
                holder.historyItemSosAndFallTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
                holder.historyItemSosAndFallBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final, so each listener reports the index of the row it was
                        // built for.
                        historyRecordInterface.onClickItem(position);
                    }
                });
                break;
            // Same handling as SOS and leave: datatime_or_end_time formatted with 8 and 11, and
            // clicks reported by position.
            case HistoryRecordFragment.STATE_FALL:
                holder.historyItemSosAndFallBox.setVisibility(View.VISIBLE);
                holder.historyItemSosAndFallTime.setText(GMTHandler.timeToString(GMTHandler.stringToTime(list.get(position).datatime_or_end_time,8),11));
                holder.historyItemSosAndFallTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
                holder.historyItemSosAndFallBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyRecordInterface.onClickItem(position);
                    }
                });
                break;
            // For calls, longitude_or_start_time holds the start, datatime_or_end_time the end and
            // latitude_or_duration the duration, so the same Data fields are read under their call
            // meaning.
            case HistoryRecordFragment.STATE_CALL:
                holder.historyItemCallBox.setVisibility(View.VISIBLE);

                MyApplication.log("history","starttime=["+list.get(position).longitude_or_start_time+"]");
                MyApplication.log("history","endtime=["+list.get(position).datatime_or_end_time+"]");
                MyApplication.log("history","count=["+list.get(position).latitude_or_duration+"]");

                // Start and end go through stringToTime with 9 and timeToString with 13, not the 8
                // and 11 used by the other kinds.
                holder.historyItemCallStart.setText(GMTHandler.timeToString(GMTHandler.stringToTime(list.get(position).longitude_or_start_time,9),13));
                holder.historyItemCallEnd.setText(GMTHandler.timeToString(GMTHandler.stringToTime(list.get(position).datatime_or_end_time,9),13));
                // The duration string is shown exactly as it is stored, without any parsing.
                holder.historyItemCallSumTime.setText(list.get(position).latitude_or_duration);
                holder.historyItemCallStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
                holder.historyItemCallEnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
                holder.historyItemCallSumTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
                // A listener that does nothing is still set, so tapping a call row does not reach
                // onClickItem.
                holder.historyItemCallBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            // Activity rows show createTime rather than the end-time field; activityStartTime and
            // activityEndTime only reach the log.
            case HistoryRecordFragment.STATE_ACTIVITY:
                holder.historyItemActivityBox.setVisibility(View.VISIBLE);
                MyApplication.log("history","starttime=["+activityStartTime+"]");
                MyApplication.log("history","endtime=["+activityEndTime+"]");
                MyApplication.log("history","createTime=["+list.get(position).createTime+"]");
                holder.historyItemActivityFeature.setText(GMTHandler.timeToString(GMTHandler.stringToTime(list.get(position).createTime,8),11));
                holder.historyItemActivityFeature.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
                holder.historyItemActivityBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            // Geofence rows share the activity box and its createTime formatting, without logging,
            // and their clicks likewise do nothing.
            case HistoryRecordFragment.STATE_GEOFENCE:
                holder.historyItemActivityBox.setVisibility(View.VISIBLE);
                holder.historyItemActivityFeature.setText(GMTHandler.timeToString(GMTHandler.stringToTime(list.get(position).createTime,8),11));
                holder.historyItemActivityFeature.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxM);
                holder.historyItemActivityBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                break;
        }
        return row;
    }
    /**
     * Appends one record; the list view only redraws after the caller calls notifyDataSetChanged.
     */
    public void add(SosDataStruct.Data common){
        list.add(common);
    }
    /**
     * Appends every record in order; the same notifyDataSetChanged requirement applies.
     */
    public void add(List<SosDataStruct.Data> common){
        list.addAll(common);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Applies GlobalTextSize.TEXT_LIST_ITEM to each view passed in, one MyApplication.setTextSize
     * call per view.
     */
    private void setTitleTextSize(View... resId) {
        for (int i = 0; i < resId.length; i++){
            MyApplication.setTextSize(resId[i], GlobalTextSize.TEXT_LIST_ITEM);
        }
    }

    /**
     * Same loop as setTitleTextSize, using GlobalTextSize.TEXT_LIST_ITEM_SUB.
     */
    private void setTextSubSize(View... resId) {
        for (int i = 0; i < resId.length; i++){
            MyApplication.setTextSize(resId[i], GlobalTextSize.TEXT_LIST_ITEM_SUB);
        }
    }


    /**
     * Bundles the three boxes and five text views of one history_item row, so getView can fill a
     * row without repeating findViewById.
     */
    class ViewHolder{

        public LinearLayout historyItemSosAndFallBox,historyItemCallBox,historyItemActivityBox;
        public TextView historyItemSosAndFallTime,historyItemCallStart,historyItemCallEnd,historyItemCallSumTime,historyItemActivityFeature;

        public ViewHolder(LinearLayout historyItemSosAndFallBox,LinearLayout historyItemCallBox,LinearLayout historyItemActivityBox,TextView historyItemSosAndFallTime,TextView historyItemCallStart,
                          TextView historyItemCallEnd,TextView historyItemCallSumTime,TextView historyItemActivityFeature) {
            this.historyItemSosAndFallBox=historyItemSosAndFallBox;
            this.historyItemCallBox=historyItemCallBox;
            this.historyItemActivityBox=historyItemActivityBox;
            this.historyItemSosAndFallTime=historyItemSosAndFallTime;
            this.historyItemCallStart=historyItemCallStart;
            this.historyItemCallEnd=historyItemCallEnd;
            this.historyItemCallSumTime=historyItemCallSumTime;
            this.historyItemActivityFeature=historyItemActivityFeature;
        }
    }
}
