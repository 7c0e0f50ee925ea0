package com.dravivia.doorbell.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.widget.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.IOException;
import java.io.InputStream;

import app.base.BaseActivity;

/**
 * Scans a QR code with the camera, or reads one from a chosen photo, and returns its text to the screen that
 * started it. A camera scan comes back as ZXing's scan result (IntentIntegrator reads it); a photo's as
 * REQ_CODE_FOR_PHOTO_EXTRA, except for the me tab ("isMePage"), which reads only the scan result.
 */
public class ScanQRCode extends BaseActivity {
    /** The extra of the result that holds the text read from a photo. */
    public static final String REQ_CODE_FOR_PHOTO_EXTRA = "REQ_CODE_FOR_PHOTO_EXTRA";
    private static final int PICK_PHOTO = 1;

    ImageButton swichLight;
    DecoratedBarcodeView mDBV;
    TextView mTips;

    private CaptureManager capture;
    private boolean lightOn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        ButterKnife.bind(this);
        mTips.setText(getIntent().getBooleanExtra("isMePage", false) ? R.string.scan_package_code_tips : R.string.scan_shared_device_tips);
        capture = new CaptureManager(this, mDBV);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    /** Switches the camera's light on or off. */
    void swichLight() {
        lightOn = !lightOn;
        if (lightOn) {
            mDBV.setTorchOn();
        } else {
            mDBV.setTorchOff();
        }
        swichLight.setImageResource(lightOn ? R.mipmap.scan_light_on : R.mipmap.scan_light_off);
    }

    /** Lets the user choose a photo holding the code. */
    void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    void closed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        String text = decode(data.getData());
        if (text == null) {
            ToastUtil.show(this, R.string.scan_no_qr_in_photo, Toast.LENGTH_LONG);
            return;
        }
        Intent result = new Intent();
        if (getIntent().getBooleanExtra("isMePage", false)) {
            result.putExtra(Intents.Scan.RESULT, text);
        } else {
            result.putExtra(REQ_CODE_FOR_PHOTO_EXTRA, text);
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /** The text of the QR code in the picture, or null when it holds none (or can't be read). */
    private String decode(Uri uri) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) return null;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        try {
            return new MultiFormatReader().decode(image).getText();
        } catch (NotFoundException e) {
            // In some codes (about 1 share code in 100) ZXing's finder takes a corner-like run of the data for a
            // corner and reads nothing; its multi-code finder weighs the other candidates too.
            try {
                return new QRCodeMultiReader().decodeMultiple(image)[0].getText();
            } catch (NotFoundException e2) {
                return null;
            }
        }
    }
}
