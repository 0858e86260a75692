package com.welvizo.angelcare;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.welvizo.angelcare.custom.CustomDialog;
import com.welvizo.angelcare.db.Db;
import com.welvizo.angelcare.definition.ApiAttr;
import com.welvizo.angelcare.definition.ApiUrl;
import com.welvizo.angelcare.util.Util;

import sos.guider.angelcare.R;
import stubserver.StubServer;

/**
 * Does the Android host's part for the tests and the start command: under Robolectric the main
 * looper is paused and a started service does not run by itself. Also starts the stub server and
 * points the app at it.
 */
public final class Host {

	private static StubServer server;
	private static HttpServer html;

	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the stub back-end server on a free loopback port and points the app at it. Also turns off
	 * the SDK-sandbox check that Robolectric's activity thread cannot answer, so that the map screens
	 * can host their map activities through LocalActivityManager as on a device, whose shared storage is
	 * mounted. The app's static state outlives a test under Robolectric: it is cleared first, as a new
	 * process would start.
	 */
	private static void startServer() throws Exception {
		PrefConstant.sp = null;
		Gooson.goodbye();
		for (Field f : new Field[] { Db.class.getDeclaredField("instance"), Gooson.class.getDeclaredField("UserAccountArray") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) field.get(null));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		field.set(null, flags);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = StubServer.start(0);
		PrefConstant.setAddress(app(), server.getBaseUrl());
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
		if (html != null) {
			html.stop(0);
			html = null;
		}
	}

	/** Points the app at a server that answers every call with status 200 and an HTML error page. */
	public static void serveHtmlPage() throws Exception {
		html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		html.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			byte[] page = "<html><body>Service unavailable</body></html>".getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/html");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		html.start();
		PrefConstant.setAddress(app(), "http://127.0.0.1:" + html.getAddress().getPort());
	}

	/** The stub server for each test of a class: {@code @Rule public final TestRule server = Host.server();} */
	public static TestRule server() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				startServer();
			}

			@Override
			protected void after() {
				stopServer();
			}
		};
	}

	/** A signed call to the stub server, as the app makes it; the reply. */
	public static String post(String path, String account, String password, String target) {
		ApiAttr attr = new ApiAttr(account, password);
		return Util.doPost(account, server.getBaseUrl() + path, ApiUrl.getPostContent("userAccount", account, "account", target,
				"data", attr.getHashData(), "timeStamp", attr.getTimeStamp()), 5000);
	}

	/** Advances the main looper by the given time, running what falls due. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the worker threads' results make the condition true. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			sleep(50);
			idleFor(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("waited 5 s in vain");
		}
	}

	/**
	 * Runs started services and the main looper until nothing is left to do; worker threads
	 * get a short while to post their results.
	 */
	@SuppressWarnings("unchecked")
	public static void settle() {
		int quiet = 0;
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app()).getNextStartedService();
			if (service == null) {
				quiet++;
				sleep(60);
				continue;
			}
			quiet = 0;
			try {
				Class<?> cls = Class.forName(service.getComponent() != null ? service.getComponent().getClassName()
						: app().getPackageManager().resolveService(service, 0).serviceInfo.name);
				if (IntentService.class.isAssignableFrom(cls)) {
					Robolectric.buildIntentService((Class<IntentService>) cls, service).create().handleIntent().destroy();
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Builds, starts and shows the activity the given one started last. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(app()).getNextStartedActivity();
		}
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return activity;
	}

	/** From the welcome screen, logs in with its "test account" button and returns the main page. */
	public static MainPageActivity loginAsTest() {
		ActivityController<EasyLoginActivity> controller = Robolectric.buildActivity(EasyLoginActivity.class).setup();
		EasyLoginActivity welcome = controller.get();
		welcome.findViewById(R.id.btn_test_account).performClick();
		settle();
		MainPageActivity main = next(welcome, MainPageActivity.class);
		// the welcome screen finished itself: it goes through the rest of its life as on a device
		controller.pause().stop().destroy();
		return main;
	}

	/** From the welcome screen, logs in with the device id its QR code gives and the device's password. */
	public static MainPageActivity loginAsDevice() {
		EasyLoginActivity welcome = Robolectric.buildActivity(EasyLoginActivity.class).setup().get();
		welcome.sendBroadcast(new Intent("get_qr_code").putExtra("imei", "356938035643809"));
		settle();
		Dialog pw = ShadowDialog.getLatestDialog();
		((EditText) pw.findViewById(R.id.et_pw)).setText("8866");
		pw.findViewById(R.id.buttonRight).performClick();
		settle();
		return next(welcome, MainPageActivity.class);
	}

	/** Taps the grid cell with the label once its grid is built (half a second after its page shows). */
	public static void clickGrid(Activity activity, int label) {
		idleFor(600);
		cell(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
		settle();
	}

	/** The cell of a grid with the text, scrolled into view. */
	private static View cell(View v, String text) {
		if (v instanceof GridView) {
			GridView grid = (GridView) v;
			for (int i = 0; i < grid.getCount(); i++) {
				if (text.equals(grid.getItemAtPosition(i))) {
					grid.setSelection(i);
					idleFor(100);
					return grid.getChildAt(i - grid.getFirstVisiblePosition());
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = cell(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first shown view of the type in the tree, with the text unless it is null. */
	public static <T extends View> T find(View v, Class<T> type, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The message of the app's alert (a CustomDialog) shown last, or "" when none is showing. */
	public static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof CustomDialog && d.isShowing() ? texts(d.getWindow().getDecorView()).split("\n")[1] : "";
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the shown text views of a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs native graphics). */
	public static File snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
