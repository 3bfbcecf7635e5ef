/*
 * Shows a full-screen ZXing camera preview and returns a decoded barcode to the caller as an
 * activity result. The camera runs only between onResume and onPause, and this activity registers
 * as the result handler each time it resumes.
 */
package th.co.dorteno.jiffy.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler{
    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        Log.e("JIFFY", "SimpleScannerActivity");

        super.onCreate(state);
        mScannerView = new ZXingScannerView(this); // Programmatically initialize the scanner view
        mScannerView.setAutoFocus(true);
        setContentView(mScannerView);


        // Two seconds after creation, asks the scanner view to find focus; any exception from that
        // call is ignored.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    Log.e("JIFFY","focus");
                    if(mScannerView != null){
                        mScannerView.findFocus();
                    }
                } catch (Exception e) {
                }
            }
        }, 2000);

    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        // The decoded text goes back under "barCode" and the format name under "barcodeFormat",
        // with RESULT_OK. finishActivity(1) also finishes any activity this one started with
        // request code 1, and finish closes the scanner.
        Intent result = new Intent();
        result.putExtra("barCode", rawResult.getText());
        result.putExtra("barcodeFormat",rawResult.getBarcodeFormat().toString());
        setResult(Activity.RESULT_OK,result);
        finishActivity(1);
        finish();
    }
}
