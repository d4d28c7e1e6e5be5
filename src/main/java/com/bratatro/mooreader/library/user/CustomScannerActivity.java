/*
 * Runs a barcode scanning screen built on the ZXing embedded scanner. onCreate wires a
 * DecoratedBarcodeView to a CaptureManager, hides the torch controls when the device has no camera
 * flash, places the hint and frame, and asks for one decode delivered to resultCallback. The
 * lifecycle, key and permission methods forward to the scanner. The torch button's label follows
 * the torch state through the TorchListener callbacks, and switchFlashlight reads that label to
 * decide which way to switch. checkScannedUrl runs UrlHeadCheckCallable on an I/O thread and
 * passes the result or the error to its handlers on the main thread.
 */
package com.bratatro.mooreader.library.user;

import app.bookshelf2.BookshelfCallback;

import app.bridge.TaggedDelegate;

import app.profile.OnItemToggledListener;

import app.profile.ScannerClickListener;

import com.journeyapps.barcodescanner.DecoratedBarcodeView.TorchListener;

import logging.Logger2;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.UrlHeadCheckCallable;
import com.bratatro.mooreader.library.ScanResultConsumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

public class CustomScannerActivity extends LibraryBaseActivity implements TorchListener {
    // Read by ScannerClickListener, which only loads it.
    public static final int defaultValue = 0;
    public DecoratedBarcodeView barcodeView;
    public ViewfinderView viewfinder;
    public CaptureManager scanner;
    public Button torchButton;
    public ImageView torchIcon;
    public String pendingText;
    public boolean scanned = false;
    /**
     * Passed to decodeSingle at the end of onCreate, so it receives the scan result.
     */
    public final TaggedDelegate resultCallback = new TaggedDelegate(this, 11);

    public final void checkScannedUrl(int position, OnItemToggledListener listener, String text) {
        Logger2.trace();
        // subscribeOn puts the callable on the io scheduler, while observeOn moves delivery to the
        // main thread, so ScanResultConsumer and the BookshelfCallback error handler both run on
        // the UI thread.
        Observable.fromCallable(new UrlHeadCheckCallable(1, listener, text)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ScanResultConsumer(this, position, listener, text, 1), new BookshelfCallback(listener, 13));
    }

    /**
     * The view argument is not read. An alpha of 100 out of 255 makes the mask about 39 percent
     * opaque, and each RGB channel is drawn from 0 to 255.
     */
    public void changeMaskColor(View view) {
        Random rnd = new Random();
        int color = Color.argb(100, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        this.viewfinder.setMaskColor(color);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        this.barcodeView = findViewById(R.id.zxing_barcode_scanner);
        this.barcodeView.setTorchListener(this);
        this.torchButton = findViewById(R.id.torch_button);
        this.torchIcon = findViewById(R.id.torch_icon);
        this.torchIcon.setOnClickListener(new ScannerClickListener(this, 0));
        this.viewfinder = findViewById(R.id.zxing_viewfinder_view);
        // Without a flash both torch controls are hidden, so switchFlashlight is not reached
        // through them.
        if (!this.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            this.torchButton.setVisibility(View.GONE);
            this.torchIcon.setVisibility(View.GONE);
        }

        // The CaptureManager drives the camera for barcodeView, and the lifecycle methods below
        // forward to it, so it must exist before onResume runs.
        this.scanner = new CaptureManager(this, this.barcodeView);
        this.scanner.initializeFromIntent(this.getIntent(), savedInstanceState);
        // Passing false stops the manager from showing its own dialog when camera permission is
        // missing.
        this.scanner.setShowMissingCameraPermissionDialog(false, "");
        this.scanner.decode();
        this.viewfinder.setLaserVisibility(false);
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = this.getResources().getDisplayMetrics().density;
        // top margin: half the screen height in dp, less 212dp, back in pixels
        float screenHight = (float) metrics.heightPixels;
        screenHight /= density;
        screenHight /= 2.0F;
        screenHight -= 212.0F;
        // Example: a screen 1920 px tall at density 3.0 gives 640 dp, then 320 dp, then 108 dp,
        // then 324 px. On short screens the result goes negative: 800 px at density 2.0 gives -12
        // dp, so -24 px, which moves the hint upward. The int cast truncates toward zero.
        screenHight = screenHight * density;
        ((FrameLayout.LayoutParams) this.barcodeView.findViewById(R.id.scanner_hint_layout).getLayoutParams()).setMargins(0, (int) screenHight, 0, 0);
        ((FrameLayout.LayoutParams) this.barcodeView.findViewById(R.id.scanner_frame).getLayoutParams()).gravity = 17;
        this.barcodeView.findViewById(R.id.scanner_manual_input).setOnClickListener(new ScannerClickListener(this, 1));
        this.barcodeView.findViewById(R.id.scanner_close).setOnClickListener(new ScannerClickListener(this, 2));
        // decodeSingle delivers one result to resultCallback rather than decoding continuously.
        this.barcodeView.decodeSingle(this.resultCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The scanner is released after the activity's own teardown.
        this.scanner.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first, so keys it consumes never reach the default
        // handling.
        return this.barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.scanner.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission result to CaptureManager, which handles the camera permission
        // request.
        this.scanner.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.scanner.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.scanner.onSaveInstanceState(outState);
    }

    @Override
    public final void onTorchOn() {
        // The label changes to the turn-off action while the torch is lit; switchFlashlight
        // depends on this text.
        this.torchButton.setText(R.string.scanner_turn_off_light);
    }

    @Override
    public final void onTorchOff() {
        this.torchButton.setText(R.string.scanner_turn_on_light);
    }

    public void switchFlashlight(View view) {
        // Equal to the turn-on string means the torch is off, so it is turned on; any other label
        // turns it off. The TorchListener callbacks keep the label in step, so a label that
        // matches neither string is treated as on.
        if (this.getString(R.string.scanner_turn_on_light).equals(this.torchButton.getText())) {
            this.barcodeView.setTorchOn();
        } else {
            this.barcodeView.setTorchOff();
        }
    }
}
