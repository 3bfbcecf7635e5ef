package th.co.dorteno.jiffy;

/**
 * Constants used in the application
 *
 */
public class Constants {

    /**
     * Log tag for our application.
     */
    public static final String logTag               = "JIFFY";

    /**
     * Api host to send all api requests
     */
    public static final String APIHOST              = "www.backend.example";
    /**
     * Scheme, host and port of the backend; the system property jiffy.backend (e.g.
     * "http://127.0.0.1:8123") replaces the default.
     */
    public static final String APIBASE              = System.getProperty("jiffy.backend", "https://" + APIHOST);
    /**
     * All endpoints below are built from APIBASE, so changing it moves every request and page at
     * once.
     */
    public static final String APIENTRY             = APIBASE + "/index.php/api/";
    public static final String APPSTOREURL          = "https://play.google.com/store/apps/details?id=th.co.dorteno.jiffy";

    /**
     * Host names for external pages that need to be available to the app
     */
    public static final String OILURL               = APIBASE + "/content/oilprices";
    /**
     * These two end with a slash so text appended to them becomes a path segment; OILURL and
     * JIBBYSHAREHOST have none and skip index.php.
     */
    public static final String BARCODEHOST          = APIBASE + "/index.php/content/barcode/";
    public static final String QRHOST               = APIBASE + "/index.php/content/qr/";
    public static final String JIBBYSHAREHOST       = APIBASE + "/content/jibby";
    public static final String CRASHREPORTS         = APIBASE + "/api/crashreports";


    /**
     * Key for the push notification api.
     */
    public static final String PUSHNOTIFICATIONKEY_APIKEY = "PUSHNOTIFICATIONKEY_APIKEY";

    /**
     * Sender id for push notification registration
     */
    public static final String PUSHNOTIFICATIONKEY_SENDER_ID = "YOUR_SENDER_ID";


    /**
     * Keep these names distinct so updates of one kind reach only their own receivers.
     */
    public static final String ReceiverIntentAppObject = "AppUpdatedReceiver";
    public static final String ReceiverIntentUserObject = "UserUpdatedReceiver";
    public static final String ReceiverIntentScreenshot = "ScreenshotReceiver";
    public static final String ReceiverIntentLocations = "LocationUpdatedReceiver";
    public static final String ReceiverIntentCompletion = "CompletionReceiver";

    public static final int PERMISSION_ACCESS_LOCATION_CODE = 91;

    public static final int CONNECTIONTIMEOUT = 30000;

    /**
     * Long, so every product built from it is computed in long arithmetic.
     */
    private static final long ONE_SECOND = 1000;

    private static final long ONE_MINUTE = 60 * ONE_SECOND;

    /**
     * One minute: 1 × 60 × 1000 = 60000 ms.
     */
    public static final long   MINCHECKINTIME   = 1 * ONE_MINUTE;
    /**
     * 10 × 1000 = 10000 ms, twice the fastest interval below.
     */
    public static final long   UPDATE_INTERVAL_IN_MILLISECONDS = 10 * ONE_SECOND;

    /** The fastest rate for active location updates. Updates will never be more frequent
     * than this value, but they may be less frequent.
     */
    public static final long  FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5 * ONE_SECOND;
    public static final int   ACCURACY_THRESHOLD    = 100;


    /**
     * Request codes must differ from each other and from PERMISSION_ACCESS_LOCATION_CODE so
     * results can be told apart.
     */
    public static final int REQUESTCODE_BARCODE     = 97;
    public static final int REQUESTCODE_CHAT_IMAGE  = 98;

    public static final int REQUESTCODE_AVATAR      = 99;

    public static final String LOACTION_ACTION      = "th.co.dorteno.jiffy.LOCATION_ACTION";
    public static final String LOCATION_MESSAGE     = "th.co.dorteno.jiffy.LOCATION_DATA";


    public static final int IMAGEFADEDURATION = 15;
    public static final int IMAGEFADEDELAY = 15;

}
