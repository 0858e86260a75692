/*
 * Shows a dialog where the user picks a time of day on three wheels (AM/PM, 12 hours, minutes) and
 * hands the picked time in milliseconds to caller callbacks. The constructors store the title, the
 * callbacks and a Calendar seeded from a start time. onStart then picks a layout and one of three
 * loaders by comparing the title with string resources. Each loader fills the wheels, wires the
 * Yes/No buttons and posts initWheel, which animates the wheels to the start indexes. A shared
 * scroll listener keeps the cur*Index fields in step with the wheels, and the button handlers turn
 * those fields into a timestamp; the medication variant also writes weekday flags into a data
 * object.
 */
package com.welvizo.angelcare.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvizo.angelcare.MyApplication;
import com.welvizo.angelcare.event.eventDataStruct;

import java.util.Calendar;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import sos.guider.angelcare.R;

public class TimePickerDialog extends Dialog {
    public static final String KEY_TITLE = "title";
    public static final String KEY_TIMEMILL = "datetime";
    private static final String TAG = "TimePickerDialog";
    private Context context = null;

    /**
     * Wheel labels. The loaders rebuild them each time, and initWheel uses their lengths for its
     * wrap-around step.
     */
    String[] apmStr = null, hourStr, minuteStr;
    /**
     * Selected index per wheel. A loader seeds them from the calendar, the scroll listener
     * rewrites them whenever a wheel stops, and getNowTimeMill/getSecondNowTimeMill read them when
     * a button is tapped.
     */
    int curApmIndex, curHourIndex, curMinuteIndex;
    private WheelView apm = null, minute = null, hour = null;

    /**
     * Callback for the Yes/No buttons; returning true closes the dialog, false keeps it open with
     * the current selection.
     */
    public interface onClickListener {
        boolean onClick(long timeMill);
    }
    /**
     * Confirm callback for the medication layout; it also receives the data object carrying the
     * weekday flags the user toggled.
     */
    public interface onClickMedicListener {
        boolean onClick(long timeMill, eventDataStruct.Data data);
    }

    private onClickListener clickCancelListener = null;
    private onClickListener clickConfirmListener = null;
    private onClickMedicListener clickMedicConfirmListener = null;

    /**
     * Set only by the medication constructor from the "data" bundle entry; loadCycleTimeWheel3
     * reads its week1..week7 fields, so that path needs it non-null.
     */
    private eventDataStruct.Data data = null;

    /**
     * Weekday repeat flags: 0 = off, 1 = on
     */
    private final String FALSE = "0";
    private final String TRUE = "1";

    /**
     * Stored as each weekday button's tag in the medication layout.
     */
    private int list_position = 0;

    /**
     * Sets only the context and theme; title and calendar keep their field defaults.
     */
    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    String title = "";

    /**
     * Starts the wheels from the current clock time.
     */
    public TimePickerDialog(Context context, String title, onClickListener cencelEvent, onClickListener confirmEvent) {
        this(context, title, cencelEvent, confirmEvent, System.currentTimeMillis());
    }

    Calendar calendar = null;


    /**
     * Medication-reminder variant: cancel gets a plain callback, confirm gets the medic callback.
     * The bundle is read first, so it must be non-null.
     */
    public TimePickerDialog(Context context, String title, onClickListener cencelEvent, onClickMedicListener confirmEvent, long timeMill, int list_position, Bundle bundle) {
        super(context, R.style.CustomDialogTheme1);
        data = (eventDataStruct.Data) bundle.getSerializable("data");
        MyApplication.log(TAG, "in constructor");
        this.context = context;
        this.title = title;
        this.list_position = list_position;
        this.clickCancelListener = cencelEvent;
        this.clickMedicConfirmListener = confirmEvent;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMill);
    }

    /**
     * The calendar holds timeMill only as the start position of the wheels; the returned time is
     * rebuilt from the wheel indexes.
     */
    public TimePickerDialog(Context context, String title, onClickListener cencelEvent, onClickListener confirmEvent, long timeMill) {
        super(context, R.style.CustomDialogTheme1);
        MyApplication.log(TAG, "in constructor");
        this.context = context;
        this.title = title;
        this.clickCancelListener = cencelEvent;
        this.clickConfirmListener = confirmEvent;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMill);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.log(TAG, "in onStart");

        // set dialog width
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 90% of MyApplication.screenSizePxS, e.g. 1080 px gives 972 px.
        lp.width = (int) (MyApplication.screenSizePxS * 0.9F);
        getWindow().setAttributes(lp);

        // Layout and loader are chosen by matching the title text against string resources, so a
        // caller must pass exactly one of those strings to get a non-default picker. Three titles
        // share the one-minute wheel, the medication title gets the weekday layout, and anything
        // else gets the five-minute wheel. This runs on every start, so showing the dialog again
        // rebuilds the wheels from the stored calendar, not from the last pick.
        if (title.equals(context.getString(R.string.sport_info))) {
            setContentView(R.layout.dialog_select_time);
            loadSecondTimeWheel();
        } else if (title.equals(context.getString(R.string.tracking_with_interval))) {
            setContentView(R.layout.dialog_select_time);
            loadSecondTimeWheel();
        } else if (title.equals(context.getString(R.string.fence_timepicker))){
            setContentView(R.layout.dialog_select_time);
            loadSecondTimeWheel();
        }
        else if (title.equals(context.getString(R.string.ramind_medic_time))){
            setContentView(R.layout.dialog_select_time_medic);
            loadCycleTimeWheel3(list_position);
        }
        else {
            setContentView(R.layout.dialog_select_time);
            loadTimeWheel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is inflated here; the content view is set in onStart.
        MyApplication.log(TAG, "in onCreate");
    }

    /**
     * Used by the five-minute layouts. With no cancel callback the dialog just closes; otherwise
     * the callback's return value decides.
     */
    private View.OnClickListener clickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickCancelListener != null) {
                if (clickCancelListener.onClick(getNowTimeMill())) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    };

    /**
     * A plain confirm callback wins over the medic one; no constructor sets both.
     */
    private View.OnClickListener clickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickConfirmListener != null) {
                if (clickConfirmListener.onClick(getNowTimeMill())) {
                    dismiss();
                }
            } else if (clickMedicConfirmListener != null) {
                if (clickMedicConfirmListener.onClick(getNowTimeMill(), data)) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    };

    /**
     * Same as clickCancel, except the time keeps the minute index as minutes, to match the
     * 60-entry wheel.
     */
    private View.OnClickListener secondClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickCancelListener != null) {
                if (clickCancelListener.onClick(getSecondNowTimeMill())) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    };

    /**
     * One-minute counterpart of clickConfirm.
     */
    private View.OnClickListener secondClickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickConfirmListener != null) {
                if (clickConfirmListener.onClick(getSecondNowTimeMill())) {
                    dismiss();
                }
            } else  if (clickMedicConfirmListener != null) {
                if (clickMedicConfirmListener.onClick(getSecondNowTimeMill(), data)) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    };

    /**
     * Sizes are in pixels. Any exception, such as a missing view or a view that is not a TextView,
     * is swallowed, so a layout without one of these ids still loads.
     */
    private void setTextSize(int id, int size) {
        try {
            ((TextView) findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike setTextSize, there is no exception handling here, so the layout must contain
     * date_title.
     */
    private void setTitle(String title) {
        ((TextView) findViewById(R.id.date_title)).setText(title);
    }

    /**
     * Only called from the medication loader.
     */
    private void setSubTitle(String title) {
        ((TextView) findViewById(R.id.date_sub_title)).setText(title);
    }

    /**
     * Five-minute picker for the default title. It fills the wheels, seeds the indexes and posts
     * initWheel. The minute always starts at index 0 (":00"), whatever minute the calendar holds.
     */
    private void loadTimeWheel() {
        setTextSize(R.id.date_title, MyApplication.textSizePxL);
        setTextSize(R.id.date_sub_title, MyApplication.textSizePxL);
        setTextSize(R.id.button_yes, MyApplication.textSizePxM);
        setTextSize(R.id.button_no, MyApplication.textSizePxM);
        findViewById(R.id.button_yes).setOnClickListener(clickConfirm);
        findViewById(R.id.button_no).setOnClickListener(clickCancel);

        setTitle(title);

        // Time
        apmStr = context.getResources().getStringArray(R.array.ampm);

        apm = (WheelView) findViewById(R.id.apm);
        apm.setAdapter(new ArrayWheelAdapter<>(apmStr, 2));
        // Not cyclic, so AM and PM don't wrap into each other.
        apm.setCyclic(false);

        hour = (WheelView) findViewById(R.id.hour);
        hourStr = new String[12];
        for (int i = 0; i < 12; i++) {
            // Index 0 is labelled 12 because Calendar.HOUR uses 0 for twelve o'clock; e.g. 12:40
            // PM gives HOUR 0 and AM_PM 1, so the wheels show 12 and the second AM/PM entry.
            if (i == 0) hourStr[i] = "12" + context.getString(R.string.unit_hour);
            else hourStr[i] = i + context.getString(R.string.unit_hour);
        }
        hour.setAdapter(new ArrayWheelAdapter<>(hourStr, 12));
        hour.setCyclic(true);

        // minutes in 5-minute steps
        minute = (WheelView) findViewById(R.id.minute);
        minuteStr = new String[12];
        for (int i = 0; i < 12; i++) {
            // Index i stands for i*5 minutes, and getNowTimeMill multiplies back, so index 7 is 35
            // minutes.
            minuteStr[i] = i * 5 + context.getString(R.string.unit_minute);
        }
        minute.setAdapter(new ArrayWheelAdapter<>(minuteStr, 12));
        minute.setCyclic(true);


        // AM_PM (0 or 1) and HOUR (0-11) are used directly as wheel indexes.
        curApmIndex = calendar.get(Calendar.AM_PM);
        curHourIndex = calendar.get(Calendar.HOUR);
        curMinuteIndex = 0;


        // One listener serves all three wheels and re-reads every wheel when any of them stops.
        // Until a scroll finishes, the cur* fields keep their previous values, so a tap during a
        // fling uses those.
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                curApmIndex = apm.getCurrentItem();
                curHourIndex = hour.getCurrentItem();
                curMinuteIndex = minute.getCurrentItem();
            }
        };
        apm.addScrollingListener(scrollListener);
        hour.addScrollingListener(scrollListener);
        minute.addScrollingListener(scrollListener);

        // Deferred 100 ms on the handler; the wheels only get their start positions when initWheel
        // runs.
        handler.postDelayed(initWheel, 100);
    }

    /**
     * One-minute picker for the sport, tracking-interval and fence titles. It is wired to the
     * second* handlers, so the minute index is used as minutes.
     */
    private void loadSecondTimeWheel() {
        setTextSize(R.id.date_title, MyApplication.textSizePxL);
        setTextSize(R.id.date_sub_title, MyApplication.textSizePxL);
        setTextSize(R.id.button_yes, MyApplication.textSizePxM);
        setTextSize(R.id.button_no, MyApplication.textSizePxM);
        findViewById(R.id.button_yes).setOnClickListener(secondClickConfirm);
        findViewById(R.id.button_no).setOnClickListener(secondClickCancel);

        setTitle(title);

        // Time
        apmStr = context.getResources().getStringArray(R.array.ampm);

        apm = (WheelView) findViewById(R.id.apm);
        apm.setAdapter(new ArrayWheelAdapter<>(apmStr, 2));
        apm.setCyclic(false);

        hour = (WheelView) findViewById(R.id.hour);
        hourStr = new String[12];
        for (int i = 0; i < 12; i++) {
            if (i == 0) hourStr[i] = "12" + context.getString(R.string.unit_hour);
            else hourStr[i] = i + context.getString(R.string.unit_hour);
        }
        hour.setAdapter(new ArrayWheelAdapter<>(hourStr, 12));
        hour.setCyclic(true);

        minute = (WheelView) findViewById(R.id.minute);
        // 60 entries where the index equals the minute, so the calendar's MINUTE can seed the
        // wheel directly.
        minuteStr = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteStr[i] = i + context.getString(R.string.unit_minute);
        }
        minute.setAdapter(new ArrayWheelAdapter<>(minuteStr, 60));
        minute.setCyclic(true);


        curApmIndex = calendar.get(Calendar.AM_PM);
        curHourIndex = calendar.get(Calendar.HOUR);
        // Unlike the five-minute loaders, the start minute comes from the calendar.
        curMinuteIndex = calendar.get(Calendar.MINUTE);


        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                curApmIndex = apm.getCurrentItem();
                curHourIndex = hour.getCurrentItem();
                curMinuteIndex = minute.getCurrentItem();
            }
        };
        apm.addScrollingListener(scrollListener);
        hour.addScrollingListener(scrollListener);
        minute.addScrollingListener(scrollListener);

        handler.postDelayed(initWheel, 100);
    }

    /**
     * Created with the field initializers, so it posts to the looper of the thread that builds the
     * dialog.
     */
    Handler handler = new Handler();

    // moves the wheels off their position first, then scrolls them back so the selection animates into place
    Runnable initWheel = new Runnable() {
        public void run() {
            // Take a snapshot of the targets first. The scroll listener can rewrite the shared
            // indexes once the wheels move, and the delayed step must return to the original
            // values.
            int _curApmIndex = curApmIndex;
            int _curHourIndex = curHourIndex;
            int _curMinuteIndex = curMinuteIndex;
            // Move one step forward, wrapping with %: hour index 11 becomes 0, and on the
            // two-entry AM/PM wheel 0 becomes 1 and 1 becomes 0. The false flag moves without
            // animation.
            apm.setCurrentItem((curApmIndex + 1) % (apmStr.length), false);
            hour.setCurrentItem((curHourIndex + 1) % (hourStr.length), false);
            minute.setCurrentItem((curMinuteIndex + 1) % (minuteStr.length), false);
            // After another 100 ms, animate back to the snapshot, so the selection settles about
            // 200 ms after the loader ran.
            handler.postDelayed(new Runnable() {
                public void run() {
                    apm.setCurrentItem(_curApmIndex, true);
                    hour.setCurrentItem(_curHourIndex, true);
                    minute.setCurrentItem(_curMinuteIndex, true);
                }
            }, 100);
        }
    };

    /**
     * Medication layout: seven weekday toggle buttons, then the same five-minute wheels as
     * loadTimeWheel, plus a repeat subtitle. Requires data, since each button's start state comes
     * from data.week1..week7 compared with "1".
     */
    private void loadCycleTimeWheel3 (int list_position){
        Button t1 = (Button) findViewById(R.id.btnT1);

        // The tag is the position as a String here, and setCycleRepeat then replaces it with an
        // Integer. The handlers parse tag.toString(), which works for either.
        t1.setTag("" + list_position);
        t1.setOnClickListener(clickWeekSun);
        t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
        // A flag of "1" leaves the button unselected (repeating); any other value, including "0",
        // makes it selected.
        setCycleRepeat(t1, data.week1.equals(TRUE), list_position);


        // btnT2 through btnT7 follow the same pattern, mapping in order to week2 through week7 and
        // their own handlers.
        Button t2 = (Button) findViewById(R.id.btnT2);
        t2.setTag("" + list_position);
        t2.setOnClickListener(clickWeekMon);
        t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
        setCycleRepeat(t2, data.week2.equals(TRUE), list_position);

        Button t3 = (Button) findViewById(R.id.btnT3);
        t3.setTag("" + list_position);
        t3.setOnClickListener(clickWeekTue);
        t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
        setCycleRepeat(t3, data.week3.equals(TRUE), list_position);

        Button t4 = (Button) findViewById(R.id.btnT4);
        t4.setTag("" + list_position);
        t4.setOnClickListener(clickWeekWed);
        t4.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
        setCycleRepeat(t4, data.week4.equals(TRUE), list_position);

        Button t5 = (Button) findViewById(R.id.btnT5);
        t5.setTag("" + list_position);
        t5.setOnClickListener(clickWeekThu);
        t5.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
        setCycleRepeat(t5, data.week5.equals(TRUE), list_position);

        Button t6 = (Button) findViewById(R.id.btnT6);
        t6.setTag("" + list_position);
        t6.setOnClickListener(clickWeekFri);
        t6.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
        setCycleRepeat(t6, data.week6.equals(TRUE), list_position);

        Button t7 = (Button) findViewById(R.id.btnT7);
        t7.setTag("" + list_position);
        t7.setOnClickListener(clickWeekSat);
        t7.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.textSizePxS);
        setCycleRepeat(t7, data.week7.equals(TRUE), list_position);


        setTextSize(R.id.date_title, MyApplication.textSizePxL);
        setTextSize(R.id.date_sub_title, MyApplication.textSizePxL);
        setTextSize(R.id.button_yes, MyApplication.textSizePxM);
        setTextSize(R.id.button_no, MyApplication.textSizePxM);
        // Uses the five-minute handlers; with the medication constructor, confirm reaches the
        // medic callback along with data.
        findViewById(R.id.button_yes).setOnClickListener(clickConfirm);
        findViewById(R.id.button_no).setOnClickListener(clickCancel);

        setTitle(title);
        setSubTitle(context.getString(R.string.xml_leavehome_repeat));

        // Time
        apmStr = context.getResources().getStringArray(R.array.ampm);

        apm = (WheelView) findViewById(R.id.apm);
        apm.setAdapter(new ArrayWheelAdapter<>(apmStr, 2));
        apm.setCyclic(false);

        hour = (WheelView) findViewById(R.id.hour);
        hourStr = new String[12];
        for (int i = 0; i < 12; i++) {
            if (i == 0) hourStr[i] = "12" + context.getString(R.string.unit_hour);
            else hourStr[i] = i + context.getString(R.string.unit_hour);
        }
        hour.setAdapter(new ArrayWheelAdapter<>(hourStr, 12));
        hour.setCyclic(true);

        // minutes in 5-minute steps
        minute = (WheelView) findViewById(R.id.minute);
        minuteStr = new String[12];
        for (int i = 0; i < 12; i++) {
            minuteStr[i] = i * 5 + context.getString(R.string.unit_minute);
        }

        minute.setAdapter(new ArrayWheelAdapter<>(minuteStr, 12));
        minute.setCyclic(true);


        curApmIndex = calendar.get(Calendar.AM_PM);
        curHourIndex = calendar.get(Calendar.HOUR);
        // The minute starts at :00, as in loadTimeWheel.
        curMinuteIndex = 0;


        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                curApmIndex = apm.getCurrentItem();
                curHourIndex = hour.getCurrentItem();
                curMinuteIndex = minute.getCurrentItem();
            }
        };
        apm.addScrollingListener(scrollListener);
        hour.addScrollingListener(scrollListener);
        minute.addScrollingListener(scrollListener);

        handler.postDelayed(initWheel, 100);
    }


    /**
     * Rebuilds a time on today's date from the wheel indexes: AM_PM and HOUR are set directly, the
     * minute index is multiplied by 5 and seconds are zeroed. E.g. indexes 1 (PM), 3 and 6 give
     * 15:30:00 today. Milliseconds stay as read from the clock, and the date is not taken from the
     * constructor's timeMill.
     */
    private long getNowTimeMill() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, curApmIndex);
        calendar.set(Calendar.HOUR, curHourIndex);
        calendar.set(Calendar.MINUTE, curMinuteIndex * 5);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Same rebuild with the minute index taken as minutes; e.g. indexes 1 (PM), 0 and 45 give
     * 12:45:00 today.
     */
    private long getSecondNowTimeMill() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, curApmIndex);
        calendar.set(Calendar.HOUR, curHourIndex);
        calendar.set(Calendar.MINUTE, curMinuteIndex);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * 設定每週哪些需要執行
     */

    private View.OnClickListener clickWeekSun = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the button and writes the new state into data.week1 at once, so the change
            // stays in data even if the user then cancels. Confirm hands that same object to the
            // medic callback.
            if (context != null) {
                if (v.getTag() != null) {
                    try {
                        // The parsed position is only written back as the tag; a tag that is not a
                        // number skips the toggle and only prints the stack trace.
                        int position = Integer.parseInt(v.getTag().toString());
                        // Flip: a selected button (not repeating) gives isRepeat false,
                        // setCycleRepeat(true) unselects it, and the re-read on the next line
                        // stores "1".
                        setCycleRepeat((Button) v, !isRepeat((Button) v), position);
                        data.setWeek1(isRepeat((Button) v) ? TRUE : FALSE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Same toggle for the second button, writing week2; the next five handlers repeat it for week3
     * to week7.
     */
    private View.OnClickListener clickWeekMon = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context != null) {
                if (v.getTag() != null) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        setCycleRepeat((Button) v, !isRepeat((Button) v), position);
                        data.setWeek2(isRepeat((Button) v) ? TRUE : FALSE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private View.OnClickListener clickWeekTue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context != null) {
                if (v.getTag() != null) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        setCycleRepeat((Button) v, !isRepeat((Button) v), position);
                        data.setWeek3(isRepeat((Button) v) ? TRUE : FALSE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private View.OnClickListener clickWeekWed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context != null) {
                if (v.getTag() != null) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        setCycleRepeat((Button) v, !isRepeat((Button) v), position);
                        data.setWeek4(isRepeat((Button) v) ? TRUE : FALSE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private View.OnClickListener clickWeekThu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context != null) {
                if (v.getTag() != null) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        setCycleRepeat((Button) v, !isRepeat((Button) v), position);
                        data.setWeek5(isRepeat((Button) v) ? TRUE : FALSE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private View.OnClickListener clickWeekFri = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context != null) {
                if (v.getTag() != null) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        setCycleRepeat((Button) v, !isRepeat((Button) v), position);
                        data.setWeek6(isRepeat((Button) v) ? TRUE : FALSE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private View.OnClickListener clickWeekSat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context != null) {
                if (v.getTag() != null) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        setCycleRepeat((Button) v, !isRepeat((Button) v), position);
                        data.setWeek7(isRepeat((Button) v) ? TRUE : FALSE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Both branches store the position as an Integer tag, replacing the String tag set by
     * loadCycleTimeWheel3; only the selected state differs.
     */
    private void setCycleRepeat(Button btn, boolean repeat, int position) {
        if (repeat) {
            btn.setSelected(false);
            btn.setTag(position);
        } else {
            btn.setSelected(true);  // selected = not repeated
            btn.setTag(position);
        }
    }

    /**
     * Inverse of the selected state set by setCycleRepeat.
     */
    private boolean isRepeat(Button btn) {
        return !btn.isSelected();
    }
}
