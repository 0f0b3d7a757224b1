/*
 * Holds app-wide constants: mode and result codes, intent extra keys, JSON field names, HTTP
 * header names, menu indices, time limits in milliseconds, request codes and broadcast action
 * strings. Most are final. The review URL prefix, the timer action and the main URL list API code
 * are plain static fields, so any code can reassign them.
 */
package io.tm.k.drama.common;

public class Common {

    public static final int MODE_SUBMIT = 0;
    public static final int MODE_RELEASE = 1;

    public static final String SET_LANGUAGE_ENGLISH = "en";
    public static final String SET_LANGUAGE_SPANISH = "es";

    /**
     * Failure codes are negative and the success code is 0, so a sign test separates them.
     */
    public static final int RESULT_CODE_ERROR_NO_RESPONSE = -1;
    public static final int RESULT_CODE_ERROR_UNKNOWN = -2;
    public static final int RESULT_CODE_ERROR_CANCELED = -3;
    public static final int RESULT_CODE_ERROR_OK = 0;

    public static final String INTENT_DATA_CHANNEL_ITEM = "data_channel_item";
    public static final String INTENT_DATA_VIDEO_TIEM = "data_video_item";

    public static final String URL_Y = "https://www.youtube.com";
    public static final String URL_Y_M = "https://m.youtube.com";

    /**
     * 86400 seconds times 1000 gives 86,400,000 ms; the product fits in int before it is widened
     * to long.
     */
    public static final long HOURS_24 = 86400 * 1000;

    public static final String ADD_CHANNEL_SPANISH = "add_channel_spanish";

    /**
     * LIMIT_NONE is 0, while the numbered limits run from 1 to 3.
     */
    public static final int LIMIT_1 = 1;
    public static final int LIMIT_2 = 2;
    public static final int LIMIT_3 = 3;
    public static final int LIMIT_NONE = 0;

    /**
     * These are 1,800,000, 3,600,000 and 10,800,000 ms, that is 30 minutes, 1 hour and 3 hours.
     */
    public static final int LIMIT_TIME_1 = 1000 * 60 * 30;
    public static final int LIMIT_TIME_2 = 1000 * 60 * 60;
    public static final int LIMIT_TIME_3 = 1000 * 60 * 60 * 3;

    /**
     * Menu indices are consecutive from 0 to 5, so they can index a six-entry array.
     */
    public static final int MENU_DRAMA = 0;
    public static final int MENU_WEB_DRAMA = 1;
    public static final int MENU_CLASSICAL_TV = 2;
    public static final int MENU_ENTERTAINMENT = 3;
    public static final int MENU_RADIO = 4;
    public static final int MENU_LOVE = 5;


    public static final String ID_CHANNEL_ADD = "id_channel_add";
    public static final String ID_CHANNEL_LOTTIE = "id_channel_lottie";

    /**
     * Three hours in milliseconds, 10,800,000, the same value as LIMIT_TIME_3.
     */
    public static final int MAX_VIEW_TIME = 1000 * 60 * 60 * 3;

    /**
     * Key strings matched against field names in parsed responses; they are case-sensitive, for
     * example videoId and channelTitle.
     */
    public static final String TAG_KIND = "kind";
    public static final String TAG_ETAG = "etag";
    public static final String TAG_SNIPPET = "snippet";
    public static final String TAG_ID = "id";
    public static final String TAG_VIDEO_ID = "videoId";
    public static final String TAG_PUBLISHED_AT = "publishedAt";
    public static final String TAG_CHANNEL_ID = "channelId";
    public static final String TAG_TITLE = "title";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_THUMBNAILS = "thumbnails";
    public static final String TAG_CHANNEL_TITLE = "channelTitle";
    public static final String TAG_URL = "url";
    public static final String TAG_DEFAULT = "default";
    public static final String TAG_HIGH = "high";
    public static final String TAG_MEDIUM = "medium";

    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_NO_CACHE = "no-cache";

    public static final String HEADER_APPLICATION_VERSION = "APPLICATION_VERSION";
    public static final String HEADER_OS = "OS";


    /**
     * Timeout of 20,000 ms, that is 20 seconds. The two request codes below are distinct, so a
     * result can be matched to the screen that was started.
     */
    public static final int TIMEOUT = 20000;
    public static final int INTENT_REQUEST_SEARCH = 10001;
    public static final int INTENT_REQUEST_SETTINGS = 10002;
    public static final String MAIN_PLAYLIST = "PLPu6sDJpfomWp9kb3AkuL_hkiv0pkNnNC";
    /**
     * The value ends with "id=", so an application id has to be appended to form a full link.
     */
    public static String URL_REVIEW = "https://play.google.com/store/apps/details?id=";

    /**
     * Action used by AlarmBroadCastReceiver for the broadcast it sends; receivers must register
     * with this same string.
     */
    public static String INTENTFILTER_BROADCAST_TIMER = "broadcast_timer";

    public static int API_CODE_MAIN_URL_LIST = 2000;
    public static final String ARG_MAIN_URL_LIST = "main_url_list";

    public static final String PARAM_SHOW_ERROR_MESSAGE = "showErrorMessage";
    public static final String PARAM_PROGRESS_MESSAGE = "progressMessage";
}
