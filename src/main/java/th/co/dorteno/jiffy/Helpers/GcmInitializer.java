package th.co.dorteno.jiffy.Helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import th.co.dorteno.jiffy.Constants;

/**
 * Registers the device for push messages. The token is fetched off the main thread and handed to
 * the callback on the main thread; on failure the callback is not called.
 */
public class GcmInitializer {

    public interface GcmInitialiserCallBack {
        void onGcmInitialised(String token);
    }

    private Context mContext;
    private GcmInitialiserCallBack mCallBack;

    public GcmInitializer(Context context, GcmInitialiserCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    public void enregistrerCloudMessaginClient() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = InstanceID.getInstance(mContext).getToken(Constants.PUSHNOTIFICATIONKEY_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onGcmInitialised(token);
                        }
                    });
                } catch (IOException e) {
                    Log.e("JIFFY", "" + e.getMessage());
                }
            }
        }).start();
    }
}
