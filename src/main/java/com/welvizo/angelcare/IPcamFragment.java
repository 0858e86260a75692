/*
 * Plays an IP camera's RTSP stream inside a fragment. When the view is created, init copies two
 * ini files into private storage through the host, points IPcamController at the files directory,
 * starts the controller's RTSP proxy with the stored credentials, then binds a VideoView with a
 * MediaController and starts playback once the stream is prepared. The host activity supplies
 * streams, the context wrapper and the header title through MainPageInterface, which onAttach
 * assigns before onCreateView calls init.
 */
package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welvizo.angelcare.util.IPcamController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sos.guider.angelcare.R;

public class IPcamFragment extends Fragment implements FooterBarFragment.OnFooterPageChangeListener {

	public static final String TAG = "IPcamFragment";

	/**
	 * Stays null if the host does not implement MainPageInterface; onStart checks for that, but
	 * init and the file copy use it directly.
	 */
	private MainPageInterface listener = null;

	private Handler handler;

	private VideoView IPCamVedioView;

	private MediaController controll;

	private IPcamController iPcamController = new IPcamController();

	private final String USER_NAME = "YOUR_USER_NAME";

	private final String PASSWORD = "YOUR_PASSWORD";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ip_cam, container, false);
		// Its handleMessage is empty, so any message posted to it is dropped.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
			};
		};

		IPCamVedioView = (VideoView) v.findViewById(R.id.IPCamVedioView);
		setAction();
		// Runs each time the view is created, so a recreated view copies the files and starts the
		// proxy again.
		init();

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MyApplication.log(TAG, "onAttach");
		try {
			// A failed cast is only logged, so attach succeeds with no listener.
			listener = (MainPageInterface) activity;
		} catch (ClassCastException e) {
			MyApplication.log(getClass().getName(), "class[" + activity.toString() + "]must implements MainPageInterface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.log(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyApplication.log(TAG, "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		if (listener != null) {
			listener.setHeaderTitle("IPcam");
		}
		MyApplication.log(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.log(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.log(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		MyApplication.log(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyApplication.log(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.log(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyApplication.log(TAG, "onDetach");
	}

	private void setAction() {

	}

	public void init() {
		// An IOException from the copy is only printed, so the path switch and proxy start below
		// still run.
		try {
			// 改變執行目錄, 將 vcmc.ini 、 RtspProxyConfig.ini 檔案複製到 app 私有目錄
			this.changeExecutionPath();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ContextWrapper cw = listener.getContextWrapper();
		File path = cw.getFilesDir();
		String pathString = path.getPath();

		this.iPcamController.switchExecutionPath(pathString);
		// 啟動RTSP proxy
		int port = iPcamController.startRTSPProxy( USER_NAME, PASSWORD );
		// The returned port is only logged; the stream URI below does not use it.
		MyApplication.logE("port", "[" + port + "]");
		// set the media controller buttons
		controll = new MediaController(getActivity());

		// Lets the on-screen controls drive the VideoView's play, pause and seek.
		controll.setMediaPlayer(IPCamVedioView);

		// Set MediaController for VideoView
		IPCamVedioView.setVideoURI(Uri.parse("rtsp://203.0.113.10/master.sdp"));
		IPCamVedioView.setMediaController(controll);

		IPCamVedioView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback waits for onPrepared, and start is called on a new thread; any
				// exception is logged instead of being thrown.
				new Thread() {
					public void run() {
						try {
							IPCamVedioView.start();
						} catch (Exception e) {
							e.printStackTrace();
							MyApplication.logE("IPcam thread", e.toString());
						}
					};
				}.start();
			}
		});

		IPCamVedioView.requestFocus();
	}

	/**
	 * 將需要的檔案複製到私有目錄
	 * 
	 * @throws IOException
	 */
	private void changeExecutionPath() throws IOException {
		// The same copy runs once for each of the two file names.
		this.setIniFileIntoContextPrivatePath("vcmc.ini");
		this.setIniFileIntoContextPrivatePath("RtspProxyConfig.ini");
	}

	/**
	 * 讀出檔案並寫入私有目錄
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	private void setIniFileIntoContextPrivatePath(String fileName) throws IOException {
		// Reads the whole stream into one buffer sized by available(), with a single read call; a
		// failed read propagates to changeExecutionPath.
		InputStream inputStream = listener.getFile(fileName);
		int size = inputStream.available();
		byte[] buffer = new byte[size];
		inputStream.read(buffer);
		inputStream.close();
		String iniText = new String(buffer);
		try {
			// Write failures are printed and not rethrown, unlike read failures.
			FileOutputStream fileOutputStream = listener.getOutPut(fileName, Context.MODE_PRIVATE);
			fileOutputStream.write(iniText.getBytes());
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public native int StartRTSPProxy(String User_Name, String Password);

	@Override
	public void onFooterBarChangePage() {

	}

}
