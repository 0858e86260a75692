package com.welvizo.angelcare;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.SimpleAdapter;

import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.service.UpdateMsgIntentService;
import com.welvizo.angelcare.util.GMTHandler;

import java.util.ArrayList;
import java.util.HashMap;

import sos.guider.angelcare.R;

/**
 * Popup list of one kind of message (person, safe or system, told by the "title" extra), placed
 * under its header icon by the "x" / "Y" extras. Opening it marks that kind read on the server and
 * in the database, so the header badge clears when the main page resumes.
 */
public class PopListActivity extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_list);
		Bundle b = getIntent().getExtras();
		String title = b.getString("title");
		setTitle(title);

		// centred on the icon's x, its top at the icon's bottom
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.x = b.getInt("x") - getResources().getDisplayMetrics().widthPixels / 2;
		lp.y = b.getInt("Y");
		getWindow().setAttributes(lp);

		Db db = Db.getInstance(this);
		String account = Gooson.getLoginAccount();
		Cursor c;
		int action;
		if (title.equals(getString(R.string.text_personal_msg))) {
			c = db.getMsgPersonData(account);
			db.setMsgPersonRead(account);
			action = UpdateMsgIntentService.UPDATE_MSG_PERSON_READTIME;
		} else if (title.equals(getString(R.string.text_safe_msg))) {
			c = db.getMsgSafeData(account);
			db.setMsgSafeRead(account);
			action = UpdateMsgIntentService.UPDATE_MSG_SAFE_READTIME;
		} else {
			c = db.getMsgSystemData(account);
			db.setMsgSystemRead(account);
			action = UpdateMsgIntentService.UPDATE_MSG_SYSTEM_READTIME;
		}
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		while (c.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("title", c.getString(0));
			row.put("text", GMTHandler.timeToString(c.getLong(2), 12) + "\n" + c.getString(1));
			rows.add(row);
		}
		c.close();
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));

		// tell the server this kind has been read
		ApiAttr attr = new ApiAttr(account, PrefConstant.getLastLoginPw(this));
		Intent intent = new Intent(this, UpdateMsgIntentService.class);
		intent.putExtra("account", Gooson.getCurrentUserAccount());
		intent.putExtra("login_account", account);
		intent.putExtra("hash", attr.getHashData());
		intent.putExtra("timestamp", attr.getTimeStamp());
		intent.putExtra("action", action);
		startService(intent);
	}
}
