package com.cylemex.thewbb.xiaoqu21;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The barcode scanner's capture screen, free to turn with the device (see the manifest).
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
