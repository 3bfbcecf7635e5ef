package th.co.dorteno.jiffy.Helpers;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

/**
 * One Picasso for the whole app; its HTTPS downloads check the server's certificate and host name
 * as the system does.
 */
public class PicassoTrustAll {

    static private Picasso mInstance = null;

    static public Picasso getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new UrlConnectionDownloader(context.getApplicationContext()))
                    .build();
        }
        return mInstance;
    }
}
