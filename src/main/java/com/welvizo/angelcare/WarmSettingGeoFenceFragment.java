/*
 * Geo fence page of the current care target. Fences come from a per-account cache that the fetch
 * (action 51) fills. loadData parses that cache into geoFenceData, rebuilds the list and redraws
 * the child map fragment, which reads the fences through GeoFenceInterface. The on/off box (52)
 * and delete (53) resend the whole fence from its parsed fields, and each successful change, like
 * a fence saved in GeoFenceCreate, starts the fetch again so the list follows the server. The
 * receiver is registered in onStart and dropped in onStop, and it handles only replies for the
 * current target in actions 51 to 53.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.custom.CustomDialogInterface;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.map.GeoFenceData;
import com.welvizo.angelcare.map.IGeoFenceMapActivity;
import com.welvizo.angelcare.service.UpdateIntentService;
import com.welvizo.angelcare.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sos.guider.angelcare.R;

/**
 * Geo fences of the care target: the list fetched into the cache (action 51), the chosen fence
 * on the map (GeoFenceGoogleMapActivity), on/off (52) and delete (53), and new or edited fences
 * through GeoFenceCreate, after which the list is fetched again.
 */
public class WarmSettingGeoFenceFragment extends BaseFragment implements FooterBarFragment.OnFooterPageChangeListener
{
	/**
	 * Prefix of the cache file; the account is appended, giving one file per target.
	 */
	private static final String FILE_NAME = "warm_setting_geo_fence_";
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int REQUEST_FENCE = 1;
	/**
	 * Week day names are looked up with day - 1, so week values must be 1 to 7.
	 */
	private static final int[] DAYS = { R.string.day_1, R.string.day_2, R.string.day_3, R.string.day_4,
			R.string.day_5, R.string.day_6, R.string.day_7 };

	/**
	 * Null when the host is not a MainPageActivity, in which case onStart does nothing.
	 */
	MainPageActivity activity = null;
	UpdateReceiver receiver = null;
	TextView updateTime = null, empty = null;
	LinearLayout fenceList = null;
	IGeoFenceMapActivity mapActivity = null;
	/**
	 * Replaced as a whole by each loadData.
	 */
	GeoFenceData geoFenceData = new GeoFenceData();

	/**
	 * Gives the fence map the fences to draw.
	 */
	public interface GeoFenceInterface
	{
		/**
		 * Returns the fences the map should draw.
		 */
		public GeoFenceData getGeoFence();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		easyTracker.set("&cd", "View_Warm_Geo_Fence");
		easyTracker.send(MapBuilder.createAppView().build());
		try {
			// A failed cast is only printed and leaves activity null.
			this.activity = (MainPageActivity) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_warm_setting_geo_fence, container, false);
		updateTime = (TextView) v.findViewById(R.id.text_update_time);
		empty = (TextView) v.findViewById(R.id.fence_empty);
		fenceList = (LinearLayout) v.findViewById(R.id.fence_list);

		GeoFenceGoogleMapActivity map = new GeoFenceGoogleMapActivity();
		// The callback returns the field, not a captured object, so after loadData replaces
		// geoFenceData the map still reads the new fences.
		map.setGeoFenceInterface(new GeoFenceInterface() {
			@Override
			public GeoFenceData getGeoFence() {
				return geoFenceData;
			}
		});
		mapActivity = map;
		// The map is a child of this fragment, placed in the fence_map container.
		getChildFragmentManager().beginTransaction().replace(R.id.fence_map, map).commit();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (activity != null) {
			activity.setHeaderTitle(getString(R.string.geo_fence));
			// The header's right button adds a fence.
			activity.setRightBtn(0, getString(R.string.fence_add), clickAdd);
			activity.setNowFragment(this);
			if (receiver == null) {
				receiver = new UpdateReceiver();
				activity.registerReceiver(receiver, new IntentFilter("forground"));
			}
			// The cache is shown first, then a fetch starts whose reply reloads the page.
			loadData(Gooson.getCurrentUserAccount());
			sendUpdateIntent();
		}
	}

	@Override
	public void onStop() {
		// Paired with onStart; since the page fetches on every start, replies missed while stopped
		// are made up then.
		super.onStop();
		if (receiver != null && activity != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onFooterBarChangePage() {
		// The new target may have fewer fences, so the selection goes back to the first before
		// reloading.
		mapActivity.setSelectedFenceIndex(0);
		loadData(Gooson.getCurrentUserAccount());
		sendUpdateIntent();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GeoFenceCreate saved a fence
		if (requestCode == REQUEST_FENCE && resultCode == Activity.RESULT_OK) {
			sendUpdateIntent();
		}
	}

	private View.OnClickListener clickAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendEventToGA("View_Warm_Geo_Fence", "Click_Add");
			// a new fence takes the number after the highest one
			int no = 0;
			// Example: fences numbered 1, 2 and 5 give 6; with no fences, the new one is 1.
			for (GeoFenceData.Data fence : geoFenceData.getData()) {
				no = Math.max(no, fence.getNo());
			}
			startCreate(2, null, no + 1);
		}
	};

	/**
	 * Opens GeoFenceCreate: action 2 makes fence number no, any other action edits data.
	 */
	private void startCreate(int action, GeoFenceData.Data data, int no) {
		// data is null for a new fence; no is the number the fence gets or keeps.
		Intent intent = new Intent(activity, GeoFenceCreate.class);
		intent.putExtra("action", action);
		intent.putExtra("data", data);
		intent.putExtra("no", no);
		startActivityForResult(intent, REQUEST_FENCE);
	}

	/**
	 * Shows the cached fences of the account in the list and the selected one on the map.
	 */
	void loadData(String account) {
		// The cache file's last change time; 0 leaves the label empty.
		long modi = Util.getCatchDataLastModify(activity, FILE_NAME + account);
		updateTime.setText(modi == 0 ? "" : getString(R.string.update_time) + "("
				+ new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(modi)) + ")");
		geoFenceData = getGeoFenceData(Util.readDataFromCatch(activity, FILE_NAME + account));

		// Rows are rebuilt from scratch, and row i keeps index i for map selection.
		fenceList.removeAllViews();
		ArrayList<GeoFenceData.Data> fences = geoFenceData.getData();
		for (int i = 0; i < fences.size(); i++) {
			fenceList.addView(getFenceRow(i, fences.get(i)));
		}
		empty.setVisibility(fences.isEmpty() ? View.VISIBLE : View.GONE);
		// The map pulls the new geoFenceData through the interface.
		mapActivity.refreshMap();
	}

	/**
	 * The cache reply [{"status":"0","data":[{"no":1,"title":..,"fromtime":"HH:mm","totime":"HH:mm",
	 * "week":"1,3,7","enable":"1","points":"(lat,lng),(lat,lng),.."}]}] as fences; none when the
	 * cache is empty or unreadable.
	 */
	GeoFenceData getGeoFenceData(String data) {
		GeoFenceData fenceData = new GeoFenceData();
		try {
			// A reply without a "data" array gives no fences.
			JSONArray fences = new JSONArray(data).getJSONObject(0).optJSONArray("data");
			for (int i = 0; fences != null && i < fences.length(); i++) {
				JSONObject fence = fences.getJSONObject(i);
				ArrayList<Integer> week = new ArrayList<Integer>();
				// Example: "1,3,7" gives [1, 3, 7]; empty pieces are skipped, and a non-number
				// throws.
				for (String day : fence.optString("week").split(",")) {
					if (day.trim().length() > 0) {
						week.add(Integer.valueOf(day.trim()));
					}
				}
				ArrayList<GeoFenceData.Point> points = new ArrayList<GeoFenceData.Point>();
				// Each "(lat,lng)" pair is one point; for example, "(1.5,2.5),(3.0,4.0)" gives two
				// points.
				Matcher m = Pattern.compile("\\(([^,()]+),([^,()]+)\\)").matcher(fence.optString("points"));
				while (m.find()) {
					points.add(new GeoFenceData.Point(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))));
				}
				fenceData.getData().add(new GeoFenceData.Data(fence.optInt("no"), fence.optString("title"),
						fence.optString("fromtime"), fence.optString("totime"), week,
						fence.optString("enable").equals("1"), points));
			}
		} catch (JSONException | NumberFormatException e) {
			// A bad fence stops parsing, and the fences read before it are kept.
			e.printStackTrace();
		}
		return fenceData;
	}

	private View getFenceRow(final int index, final GeoFenceData.Data fence) {
		View row = activity.getLayoutInflater().inflate(R.layout.item_geo_fence, fenceList, false);
		String days = "";
		for (int day : fence.getWeek()) {
			// Example: week [1, 3] joins the names of day_1 and day_3 with a space.
			days += getString(DAYS[day - 1]) + " ";
		}
		((TextView) row.findViewById(R.id.fence_title)).setText(fence.getTitle());
		((TextView) row.findViewById(R.id.fence_time)).setText(getString(R.string.fence_row_time, fence.getStart(),
				fence.getEnd(), days.trim()));

		CheckBox enable = (CheckBox) row.findViewById(R.id.fence_enable);
		enable.setChecked(fence.getEnable());
		enable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Warm_Geo_Fence", "Click_Enable");
				// Sends the box's new state; on failure the receiver reloads the cache, which puts
				// the box back.
				sendEditIntent(52, fence, ((CheckBox) v).isChecked());
			}
		});
		row.findViewById(R.id.fence_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Warm_Geo_Fence", "Click_Edit");
				// An edit keeps the fence's number.
				startCreate(1, fence, fence.getNo());
			}
		});
		row.findViewById(R.id.fence_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToGA("View_Warm_Geo_Fence", "Click_Delete");
				new CustomDialog.Builder(activity)
						.setTitle(getString(R.string.text_alert))
						.setMessage(getString(R.string.fence_delete_confirm, fence.getTitle()))
						.setLeftButton(getString(R.string.btn_cancel), null)
						.setRightButton(getString(R.string.btn_confirm), new CustomDialogInterface.onClickListener() {
							@Override
							public boolean onClick() {
								// Delete sends the whole fence with its current flag.
								sendEditIntent(53, fence, fence.getEnable());
								return true;
							}
						}).create().show();
			}
		});
		// a tap on the row shows that fence on the map
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row index matches the fence's position in geoFenceData, which the map uses
				// for selection.
				mapActivity.setSelectedFenceIndex(index);
				mapActivity.refreshMap();
			}
		});
		return row;
	}

	/**
	 * Fetches the fences of the current care target into the cache.
	 */
	void sendUpdateIntent() {
		// The fetch needs only the common extras that startService adds.
		startService(51, new Intent(activity, UpdateIntentService.class));
	}

	/**
	 * Saves the fence with the enable flag given (action 52) or deletes it (53).
	 */
	private void sendEditIntent(int action, GeoFenceData.Data fence, boolean enable) {
		String markers = "";
		// Rebuilt in the form getGeoFenceData reads: two points give "(lat1,lng1),(lat2,lng2)".
		for (GeoFenceData.Point p : fence.getPoints()) {
			markers += (markers.length() > 0 ? "," : "") + "(" + p.lat() + "," + p.lng() + ")";
		}
		Intent intent = new Intent(activity, UpdateIntentService.class);
		intent.putExtra("edit", true);
		intent.putExtra("edit_fence_no", String.valueOf(fence.getNo()));
		intent.putExtra("edit_fence_name", fence.getTitle());
		intent.putExtra("edit_fence_start", fence.getStart());
		intent.putExtra("edit_fence_end", fence.getEnd());
		// The week is joined back into the "1,3,7" form.
		intent.putExtra("edit_fence_week", TextUtils.join(",", fence.getWeek()));
		intent.putExtra("edit_fence_markers", markers);
		intent.putExtra("edit_fence_enable", enable ? "1" : "0");
		startService(action, intent);
	}

	private void startService(int action, Intent intent) {
		// Progress is shown for every request; replies to 51 and failures hide it.
		showWaitProgress(activity);
		// The target's account goes in "account", while the hash is built from the login account
		// and its stored password.
		ApiAttr attr = new ApiAttr(Gooson.getLoginAccount(), PrefConstant.getLastLoginPw(activity));
		intent.putExtra("action", action);
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("login_account", Gooson.getLoginAccount());
		intent.putExtra("uuid", Gooson.getDeviceIMEI());
		activity.startService(intent);
	}

	private class UpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String account = intent.getStringExtra("account");
			int type = intent.getIntExtra("type", 0);
			// Only the current target's fence actions 51 to 53 are handled.
			if (account == null || !account.equals(Gooson.getCurrentUserAccount()) || type < 51 || type > 53) {
				return;
			}
			switch (intent.getIntExtra("return_type", 0)) {
			case 1:
				// A fetch reply closes the progress and redraws from the cache the fetch wrote.
				if (type == 51) {
					hideProgress();
					loadData(account);
				} else {
					// saved or deleted: fetch the fences again
					sendUpdateIntent();
				}
				break;
			case 2:
			case 3:
				hideProgress();
				// Return type 3 carries the HTTP code as an int.
				Object msg = intent.getExtras().get("message");
				if (msg != null) {
					showAlert(((MyApplication) activity.getApplication()).parseErrorCodeMessage(msg.toString()));
				}
				// puts back an on/off box the server did not take
				loadData(account);
				break;
			}
		}
	}
}
