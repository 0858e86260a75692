/*
 * Shows one history record as a popup map: a WebView loads a bundled HTML page, and a worker
 * thread converts the intent's lat/lon strings to microdegree integers and posts them to
 * handlerMap, with the record's location_type as the message code. The handler fills the type and
 * time labels, starts a reverse-geocode thread that reports back with SETADDRESS, and builds a
 * JavaScript pin call whose style depends on the location type. The pin reaches the page through
 * drawPin and pageFinished: whichever comes second, the page load or the message, injects it.
 */
package com.welvizo.angelcare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.welvizo.angelcare.http.ApiHandler;

import sos.guider.angelcare.R;

public class HistoryRecordGoogleMapActivity extends MapActivity {
    private static final String TAG = "HistoryRecordGoogleMapActivity";

    /**
     * Shares the message-code space with location_type, whose values 0 to 3 select pin styles; a
     * record whose location_type parsed to 4 would take the address branch instead of drawing a
     * pin.
     */
    private static final int SETADDRESS=4;//設定地址

    /**
     * Page whose JavaScript functions (setupMapRoad, setupMapSatellite and the drew*Pin calls) are
     * invoked below through javascript: URLs.
     */
    public static final String MAP_URL = "file:///android_asset/map.html";
    private WebView mapView;

    private TextView historyAddress,historyTime,historyType;
    private Button btn_close;
    /**
     * Written by the geocode thread, then read on the UI thread only after that thread posts
     * SETADDRESS.
     */
    private String address;

    private Button satelliteBtn;    //啟動衛星
    /**
     * True means the next press switches to satellite, matching the road layer that onPageFinished
     * sets first.
     */
    private boolean setSatellite = true;
    /** The record's pin script, and whether the page has loaded to take it. */
    private String drawPin = null;
    /**
     * Both this and drawPin are touched only on the UI thread (onPageFinished and handlerMap), so
     * the two-sided handoff needs no locking.
     */
    private boolean pageFinished = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_map_popup_google);
        mapView = (WebView) findViewById(R.id.mapView);
        mapView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = mapView.getSettings();
        // The javascript: URLs used for layers and pins do nothing without this.
        settings.setJavaScriptEnabled(true);

        historyAddress=(TextView)findViewById(R.id.historyAddress);
        historyTime=(TextView)findViewById(R.id.historyTime);
        historyType=(TextView)findViewById(R.id.historyType);
        btn_close=(Button)findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        satelliteBtn=(Button)findViewById(R.id.satelliteBtn);
        satelliteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (setSatellite) {
                    mapView.loadUrl("javascript:setupMapSatellite()");
                    setSatellite = false;
                } else {
                    mapView.loadUrl("javascript:setupMapRoad()");
                    setSatellite = true;
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        initMap(bundle);

    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, with screenSizePxS of 1080 the width becomes (int) 1069.2, which is 1069
        // pixels.
        lp.width=(int)(MyApplication.screenSizePxS*0.99f);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Required by MapActivity; this screen draws no route.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    private void initMap(final Bundle bundle) {
        // The client is set before loadUrl so that onPageFinished for the map page cannot be
        // missed.
        mapView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                mapView.loadUrl("javascript:setupMapRoad()");
                pageFinished = true;
                if (drawPin != null) {
                    mapView.loadUrl(drawPin);
                }
            }
        });
        mapView.loadUrl(MAP_URL);
        // Without extras only the empty map loads and no pin is ever drawn.
        if (bundle != null) {
            // Parsing is done off the UI thread. The pin is drawn once both the message and
            // onPageFinished have come.
            new Thread() {

                public void run() {
                    GeoPoint point = null;
                    if (point == null) {
                        // For example, "25.033" becomes 25033000. A null or non-numeric lat or lon
                        // throws here, outside the try below.
                        point = new GeoPoint((int) (Double.valueOf(bundle
                                .getString("lat")) * 1e6), (int) (Double
                                .valueOf(bundle.getString("lon")) * 1e6));
                    }
                    // Falls back to 100 when radius is missing or non-numeric, since parseInt
                    // throws NumberFormatException for null as well.
                    int radius = 100;
                    try {
                        radius = Integer.parseInt(bundle.getString("radius"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    System.out.println(radius);

                    Bundle b = new Bundle();
                    b.putLong("lat", point.getLatitudeE6());
                    b.putLong("lng", point.getLongitudeE6());
                      b.putInt("radius", radius);
                    b.putString("type",bundle.getString("type"));
                    b.putString("time", bundle.getString("time"));
                    b.putString("address", bundle.getString("address"));

                    // location_type becomes msg.what and selects the pin style in handlerMap; it
                    // must parse as an int.
                    handlerMap.sendMessage(handlerMap.obtainMessage(
                            Integer.parseInt(bundle.getString("location_type")),
                            b));
                }
            }.start();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handlerMap = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SETADDRESS:
                    MyApplication.log(TAG, "Get google api return , map setting address");
                    historyAddress.setText(address);
                    break;

                default:
                    Bundle b = (Bundle)msg.obj;
                    if(b !=null){
                        String url = "'file:///android_asset/"
                                + getResources().getString(R.string.subpath);
                        double latitude = b.getLong("lat") / 1e6;
                        double longitude = b.getLong("lng") / 1e6;
                        historyType.setText(b.getString("type"));
                        historyTime.setText(b.getString("time"));
                        //address
                        new Thread(){
                            public void run(){
                                // Runs the lookup off the UI thread; a result of "1" or a blank
                                // one leaves the address label unchanged.
                                address=ApiHandler.getGoogleQueryReturnAddress(HistoryRecordGoogleMapActivity.this, latitude, longitude);
                                if (!address.equals("1")) {
                                    if (address.trim().equals("")) {

                                    } else {
                                        Message msg = new Message();
                                        msg.what = SETADDRESS;
                                        handlerMap.sendMessage(msg);
                                    }
                                }
                            }
                        }.start();

                        // For a location type other than 0 to 3 the script stays empty.
                        drawPin = "";
                        switch (msg.what) {
                            case 0:
                                drawPin = "javascript:drewGpsPin("
                                        + latitude
                                        + ","
                                        + longitude
                                        + ","
                                        + url
                                        + "/g.png')";
                                break;

                            case 1:
                                // Wi-Fi and GSM pins also carry the radius, so the page can size
                                // the accuracy area.
                                drawPin = "javascript:drewWifiPin("
                                        + latitude
                                        + ","
                                        + longitude
                                        + ","
                                        + b.getInt("radius")
                                        + ","
                                        + url
                                        + "/b.png')";
                                break;

                            // Types 2 and 3 share the same pin style and image.
                            case 2:
                            case 3:
                                drawPin = "javascript:drewGsmPin("
                                        + latitude
                                        + ","
                                        + longitude
                                        + ","
                                        + b.getInt("radius")
                                        + ","
                                        + url
                                        + "/r.png')";
                                break;

                            default:
                                break;
                        }

                        // If the page is still loading, onPageFinished injects this stored script
                        // instead.
                        if (pageFinished) {
                            mapView.loadUrl(drawPin);
                        }
                        System.out.println(drawPin);
                    }
                    break;
            }

        };
    };

}
