package th.co.dorteno.jiffy;

public final class BuildConfig {
    public static final String APPLICATION_ID = "th.co.dorteno.jiffy";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 3211;
    public static final String VERSION_NAME = "3.2.11";
}
