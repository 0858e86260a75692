package com.welvizo.angelcare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import sos.guider.angelcare.R;

/**
 * QR code scanner for the easy login: shows its "description" extra, takes a picture with the
 * system camera and reads the QR code in it, the device id. The id goes out as the broadcast
 * "get_qr_code" with extra "imei" to the welcome screen, which asks for the password.
 */
public class CaptureActivity extends Activity {

	private static final int REQ_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.text_capture_desc)).setText(getIntent().getStringExtra("description"));
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CAMERA && resultCode == RESULT_OK && data != null) {
			String text = decode((Bitmap) data.getExtras().get("data"));
			if (text != null) {
				sendBroadcast(new Intent("get_qr_code").putExtra("imei", text));
			} else {
				Toast.makeText(this, R.string.alert_qrcode_not_found, Toast.LENGTH_LONG).show();
			}
		}
		finish();
	}

	// The text of the QR code in the picture, or null when there is none
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
