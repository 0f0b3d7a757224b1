/*
 * Plays the videos of one channel or playlist, taken from the launch intent, as a scrolling list
 * next to an embedded player fragment. The startPlayList task fetches the page, pulls the
 * initial-data JSON out of a script tag and turns each entry into a VideoItem merged with stored
 * watch history. Scrolling to the bottom fetches further pages through the saved continuation
 * token. Player callbacks drive the seek bar, the time labels, a start/last timestamp pair on the
 * current item and a running daily time limit. saveHistory turns those timestamps into per-video
 * and per-day history rows whenever a video pauses, changes or the activity pauses.
 */
package io.tm.k.drama.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import io.tm.k.drama.R;
import io.tm.k.drama.adapter.VideoAdapter;
import io.tm.k.drama.base.BaseActivity;
import io.tm.k.drama.base.VerticalSeekBar;
import io.tm.k.drama.common.Common;
import io.tm.k.drama.common.LogUtil;
import io.tm.k.drama.common.Util;
import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.data.HistoryItem;
import io.tm.k.drama.data.VideoItem;
import io.tm.k.drama.network.KTV_network;
import io.tm.k.drama.ui.dialog.MessageDialog;
import io.tm.k.drama.ui.fragment.PlayerFragment;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PlayerActivity extends BaseActivity {

    /**
     * Source channel read from the intent. startPlayList dereferences it without a null check, so
     * onCreate starts that task only when the extra is present.
     */
    ChannelItem channelItem;

    LinearLayout loadingLayout;
    LottieAnimationView loadingLottie;

    TextView titleText;

    /**
     * Item currently handed to the player. The player callbacks write its start/last timestamps
     * and duration, and saveHistory consumes and clears them.
     */
    VideoItem videoItem;
    PlayerFragment playerFragment;

    LinearLayout controlLayout;
    SeekBar controlSeekBar;
    TextView durationText;
    TextView currText;

    ImageButton closeButton;
    ImageButton playButton, pauseButton;
    ImageButton zoomButton;
    ImageButton skipButton;

    VerticalSeekBar timeOverSeekBar;

    FrameLayout playlistLayout;
    RecyclerView lv;

    LinearLayoutManager manager;
    VideoAdapter adapter;
    ArrayList<VideoItem> list;
    /**
     * Position in list of the item last started by playVideo. Skip and end-of-video both request
     * currIndex + 1, which playVideo wraps to 0 past the end.
     */
    int currIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The views come first, so the first page's task finds the loading overlay.
        initView();

        Intent intent = getIntent();
        if(intent != null) {
            channelItem = intent.getParcelableExtra(Common.INTENT_DATA_CHANNEL_ITEM);
            if (channelItem != null) {
                // An empty continuation plus isFirstRequest makes the task fetch the first page,
                // replace the list and start playback at index 0.
                continuation = "";
                isFirstRequest = true;
                new startPlayList().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen mode. Only when the controls are showing does it close the
        // activity.
        if(fullScreenMode) { setFullScreenMode(false); }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records watch time for the current item on leaving, because setVideoTime stops updating
        // lastAt once the screen is gone.
        saveHistory();
    }

    private void initView() {
        loadingLayout = fv(R.id.layout_loading);
        loadingLottie = fv(R.id.lottie_loading);

        titleText = fv(R.id.text_title);

        playerFragment = new PlayerFragment();
        playerFragment.setListener(playerFragmentListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_player, playerFragment).commit();
        // Tapping the player area toggles full-screen, which hides both the control bar and the
        // playlist.
        fv(R.id.layout_player).setOnClickListener(v -> { setFullScreenMode(!fullScreenMode); });

        controlLayout = fv(R.id.layout_control);

        controlSeekBar = fv(R.id.seekBar_control);
        controlSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        currText = fv(R.id.text_curr);
        durationText = fv(R.id.text_duration);

        closeButton = fv(R.id.button_close);
        closeButton.setOnClickListener(playerControlClickListener);
        playButton = fv(R.id.button_play);
        playButton.setOnClickListener(playerControlClickListener);
        pauseButton = fv(R.id.button_pause);
        pauseButton.setOnClickListener(playerControlClickListener);
        // Only the play button starts visible. setVideoControl swaps the pair as the fragment
        // reports play and pause.
        pauseButton.setVisibility(View.GONE);

        zoomButton = fv(R.id.button_zoom);
        zoomButton.setOnClickListener(playerControlClickListener);
        skipButton = fv(R.id.button_skip);
        skipButton.setOnClickListener(playerControlClickListener);

        playlistLayout = fv(R.id.layout_playlist);

        lv = fv(R.id.lv);
        // A single-span GridLayoutManager is a LinearLayoutManager subclass, so the cast in
        // onScrollListener holds.
        manager = new GridLayoutManager(this, 1);
        lv.setLayoutManager(manager);
        list = new ArrayList<>();
        adapter = new VideoAdapter(this, R.layout.item_video, list, videoAdapterListener);
        lv.setAdapter(adapter);
        // The scroll listener triggers loading of the next page when the last row becomes fully
        // visible.
        lv.addOnScrollListener(onScrollListener);

        timeOverSeekBar = fv(R.id.seekBar);
        // Stays hidden until setTimeOver finds a time limit enabled in the settings.
        timeOverSeekBar.setVisibility(View.GONE);
    }

    /**
     * When true, the control and playlist layouts are gone; onBackPressed and the player tap read
     * it.
     */
    boolean fullScreenMode = false;
    private void setFullScreenMode(boolean fullScreen) {
        fullScreenMode = fullScreen;
        controlLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        playlistLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs after each positive chunk of watch time is added. It refreshes the vertical bar and
     * closes the screen once the settings report the limit used up.
     */
    private void setTimeOver() {
        boolean isEnable = (sp.getTimeLimitSettings() != Common.LIMIT_NONE);
        timeOverSeekBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        // LIMIT_2 and LIMIT_3 pick their own maximum; any other setting, including LIMIT_NONE,
        // falls back to LIMIT_TIME_1, which matters only while the bar is visible.
        int maxTime = Common.LIMIT_TIME_1;
        if (sp.getTimeLimitSettings() == Common.LIMIT_2) {
            maxTime = Common.LIMIT_TIME_2;
        }
        else if (sp.getTimeLimitSettings() == Common.LIMIT_3) {
            maxTime = Common.LIMIT_TIME_3;
        }
        timeOverSeekBar.setMax(maxTime);
        timeOverSeekBar.setProgress((int)sp.getSettingsTimeLimitHistory());
        // The stored limit state is released before finish(), so the next session starts counting
        // afresh.
        if (sp.isTimeOver()) {
            sp.releaseSettingsTimeLimit();
            finish();
        }
    }

    /**
     * Starts the item at index in the player, highlights it in the adapter and scrolls the list to
     * it. The current item's time is saved first.
     */
    private void playVideo(int index) {
        // Negative indices and an empty or missing list are ignored. An index past the end wraps
        // to 0, e.g. with 5 items, skipping from index 4 asks for 5 and plays 0.
        if (index < 0) { return; }
        if (list == null) { return; }
        if (list.size() <= 0) { return; }

        // Saving here, before videoItem is replaced, charges the elapsed time to the outgoing
        // video rather than the new one.
        saveHistory();
        if (index >= list.size()) {
            index = 0;
        }
        lv.scrollToPosition(index);

        videoItem = list.get(index);
        // A null entry clears the title and highlight, and leaves currIndex and the player
        // unchanged.
        if (videoItem == null) {
            titleText.setText("");
            if (adapter != null) { adapter.setCurrentIndex(-1); }
        }
        else {
            if (playerFragment != null) {
                playerFragment.startPlay(videoItem.getVideoId());
            }

            // currIndex is updated only for a real item, so the next skip continues from the last
            // video actually started.
            currIndex = index;
            titleText.setText(videoItem.getTitle());
            if (adapter != null) { adapter.setCurrentIndex(currIndex); }
        }
    }

    private void startLoading() {
        if (loadingLayout == null) { return; }
        loadingLottie.playAnimation();
        // The repeat count keeps the animation running until endLoading cancels it.
        loadingLottie.setRepeatCount(10000);
        loadingLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Safe to call repeatedly: it cancels only a running animation and hides only a visible
     * overlay.
     */
    private void endLoading() {
        if (loadingLayout == null) { return; }
        if (loadingLottie.isAnimating()) { loadingLottie.cancelAnimation(); }
        if (loadingLayout.getVisibility() == View.VISIBLE) { loadingLayout.setVisibility(View.GONE); }
    }

    /**
     * Builds the whole list from a JSON array string passed as the first execute argument, then
     * starts playback from the top.
     */
    class startLoadPlayList extends AsyncTask<String, Void, ArrayList<VideoItem>> {

        @Override
        protected void onPreExecute() {
            startLoading();
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(String... strings) {
            String result = strings[0];
            // A null argument yields null, which onPostExecute treats as "leave the list
            // untouched".
            if (result == null) { return null; }

            ArrayList<VideoItem> arrayList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject == null) { continue; }
                    VideoItem temp = new VideoItem(jsonObject);
                    // Each item inherits the channel's id, thumbnail, category and type so later
                    // history rows carry the channel.
                    if (channelItem != null) {
                        temp.setChannelId(channelItem.getChannelId());
                        temp.setChannelThumbnail(channelItem.getChannelThumbnail());
                        temp.setChannelCategory(channelItem.getChannelCategory());
                        temp.setChannelType(channelItem.getChannelType());
                    }

                    // Completion flag and view count come from the stored history row with the
                    // same video id.
                    VideoItem history = db.getVideoHistoryItem(temp.getVideoId());
                    if (history != null) {
                        temp.setViewComplete(history.isViewComplete());
                        temp.setViewCount(history.getViewCount());
                    }

                    arrayList.add(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> arrayList) {
            super.onPostExecute(arrayList);
            // A null result returns early without calling endLoading.
            if (arrayList == null) { return; }
            if (list == null) { list = new ArrayList<>(); }
            list.clear();
            // With the control limit on, the order is shuffled and the adapter is switched to lock
            // mode.
            if (sp.isSettingsControlLimit()) {

                Collections.shuffle(arrayList);
            }
            list.addAll(arrayList);
            if (adapter != null) { adapter.setLockMode(sp.isSettingsControlLimit()); }

            if (playerFragment != null) {
                if (list.size() > 0) {
                    // Playback starts at the first item only when the list is non-empty.
                    playVideo(0);
                }
            }

            endLoading();
        }
    }

    // 유튜브 채널, 플레이리스트 파싱하기
    String continuation = "";
    /**
     * Companion token that startPlayList sends with continuation when requesting the next page.
     */
    String clickParam = "";
    /**
     * Text the page shows in place of a video grid. A null result with this set makes
     * onPostExecute show it and close the screen.
     */
    String returnMessage = "";
    /**
     * Fetches one page of a channel's videos or a playlist and parses it into VideoItems.
     * continuation chooses between the first page and a follow-up page.
     */
    class startPlayList extends AsyncTask<Void, Void, ArrayList<VideoItem>> {

        @Override
        protected void onPreExecute() {
            // The overlay appears only for the first page. Follow-up pages load behind the visible
            // list.
            if (TextUtils.isEmpty(continuation)) {
                startLoading();
            }
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(Void... voids) {
            ArrayList<VideoItem> arrayList = new ArrayList<>();
            arrayList.clear();

            // The page URL depends on the channel type: channel id and user id use the videos tab
            // sorted by date, and playlist id uses the playlist page.
            String url = "https://www.youtube.com/";
            if (channelItem.getChannelType() == ChannelItem.TYPE_CHANNEL_ID) {
                url = String.format("https://www.youtube.com/channel/%s/videos?view=0&sort=dd&flow=list", channelItem.getChannelId());
            }
            else if (channelItem.getChannelType() == ChannelItem.TYPE_USER_ID){
                url = String.format("https://www.youtube.com/user/%s/videos?view=0&sort=dd&flow=list", channelItem.getChannelId());
            }
            else if (channelItem.getChannelType() == ChannelItem.TYPE_PLAYLIST_ID){
                url = String.format("https://www.youtube.com/playlist?list=%s", channelItem.getChannelId());
            }

            if (!TextUtils.isEmpty(continuation)) {
                // A follow-up request adds the saved token twice, as ctoken and continuation,
                // along with clickParam.
                url = url + String.format("&ctoken=%s&itct=%s&continuation=%s&app=desktop", continuation, clickParam, continuation);
            }

            try {
                // Jsoup.connect(...).get() runs the HTTP request on this background thread and
                // parses the HTML into a Document.
                Document doc = Jsoup.connect(url).get();
                if (doc == null) { return null; }

                Elements reuslts = doc.select("script");
                for (Element item : reuslts) {
                    String temp = item.toString();
                    // Only script tags that assign the initial data, in either the var or the
                    // window[...] form, are parsed.
                    if (temp.indexOf("var ytInitialData") >= 0 || temp.indexOf("window[\"ytInitialData\"]") >= 0) {
                        if (temp.indexOf("window[\"ytInitialData\"]") >= 0) {
                            // In the window[...] form, the JSON runs from the first brace up to
                            // the following player-response assignment.
                            temp = temp.substring(temp.indexOf("{"), temp.indexOf("window[\"ytInitialPlayerResponse\"]"));
                        }
                        else {
                            temp = temp.substring(temp.indexOf("{"));
                        }
                        if (TextUtils.isEmpty(temp)) { continue; }
                        temp = temp.trim();
                        // Cutting at the last semicolon drops the statement terminator and any
                        // trailing markup. For example, a tag text of var ytInitialData =
                        // {...};</script> becomes {...}.
                        temp = temp.substring(0, temp.lastIndexOf(";"));
                        if (TextUtils.isEmpty(temp)) { continue; }

                        try {

                            // Playlist JSON nests the videos under the first tab, first section
                            // and playlistVideoListRenderer. This branch reads no continuation, so
                            // a playlist loads as one page.
                            if (channelItem.getChannelType() == ChannelItem.TYPE_PLAYLIST_ID) {
                                JSONArray items = new JSONObject(temp)
                                        .getJSONObject("contents")
                                        .getJSONObject("twoColumnBrowseResultsRenderer")
                                        .getJSONArray("tabs")
                                        .getJSONObject(0)
                                        .getJSONObject("tabRenderer")
                                        .getJSONObject("content")
                                        .getJSONObject("sectionListRenderer")
                                        .getJSONArray("contents")
                                        .getJSONObject(0)
                                        .getJSONObject("itemSectionRenderer")
                                        .getJSONArray("contents")
                                        .getJSONObject(0)
                                        .getJSONObject("playlistVideoListRenderer")
                                        .getJSONArray("contents");

                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item_obj = items.getJSONObject(i).getJSONObject("playlistVideoRenderer");
                                    String videoId = item_obj.getString("videoId");
                                    String videoTitle = "";
                                    // A title comes either as a simpleText string or as runs, of
                                    // which only the first run's text is used.
                                    if (item_obj.getJSONObject("title").has("simpleText")) {
                                        videoTitle = item_obj.getJSONObject("title").getString("simpleText");
                                    }
                                    else if (item_obj.getJSONObject("title").has("runs")) {
                                        videoTitle = item_obj.getJSONObject("title").getJSONArray("runs").getJSONObject(0).getString("text");
                                    }
                                    String thumbUrl = item_obj.getJSONObject("thumbnail").getJSONArray("thumbnails").getJSONObject(0).getString("url");
                                    // The first thumbnail overlay's time-status text is kept as
                                    // the item's date. setVideoTime shows it as the duration
                                    // label.
                                    String dateString = item_obj.getJSONArray("thumbnailOverlays").getJSONObject(0).getJSONObject("thumbnailOverlayTimeStatusRenderer").getJSONObject("text").getString("simpleText");
                                    // Entries with the bracketed marker title, or without an id,
                                    // are left out.
                                    if (videoTitle.equalsIgnoreCase("[비공개 동영상]")) { continue; }
                                    if (TextUtils.isEmpty(videoId)) { continue; }

                                    VideoItem history = db.getVideoHistoryItem(videoId);
                                    VideoItem addItem = new VideoItem();
                                    addItem.setVideoId(videoId);
                                    // An empty thumbnail URL falls back to an hqdefault image
                                    // built from the video id.
                                    if (TextUtils.isEmpty(thumbUrl)) {
                                        addItem.setThumbnail(String.format("https://i.ytimg.com/vi_webp/%s/hqdefault.webp", videoId));
                                    }
                                    else {
                                        addItem.setThumbnail(thumbUrl);
                                    }
                                    addItem.setTitle(videoTitle);
                                    addItem.setDate(dateString);
                                    addItem.setChannelId(channelItem.getChannelId());
                                    addItem.setChannelThumbnail(channelItem.getChannelThumbnail());
                                    addItem.setChannelCategory(channelItem.getChannelCategory());
                                    addItem.setChannelType(channelItem.getChannelType());
                                    if (history != null) {
                                        addItem.setViewComplete(history.isViewComplete());
                                        addItem.setViewCount(history.getViewCount());
                                    }

                                    arrayList.add(addItem);
                                }
                            }
                            else {
                                JSONArray gridRenderers = null;
                                // The first channel page nests the grid under the second tab,
                                // index 1. Follow-up pages return a bare gridContinuation instead.
                                if (TextUtils.isEmpty(continuation)) {
                                    JSONObject tabs = new JSONObject(temp)
                                            .getJSONObject("contents")
                                            .getJSONObject("twoColumnBrowseResultsRenderer")
                                            .getJSONArray("tabs")
                                            .getJSONObject(1);
                                    try {
                                        gridRenderers = tabs
                                                .getJSONObject("tabRenderer")
                                                .getJSONObject("content")
                                                .getJSONObject("sectionListRenderer")
                                                .getJSONArray("contents")
                                                .getJSONObject(0)
                                                .getJSONObject("itemSectionRenderer")
                                                .getJSONArray("contents")
                                                .getJSONObject(0)
                                                .getJSONObject("gridRenderer")
                                                .getJSONArray("items");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        try {
                                            returnMessage = tabs
                                                    .getJSONObject("tabRenderer")
                                                    .getJSONObject("content")
                                                    .getJSONObject("sectionListRenderer")
                                                    .getJSONArray("contents")
                                                    .getJSONObject(0)
                                                    .getJSONObject("itemSectionRenderer")
                                                    .getJSONArray("contents")
                                                    .getJSONObject(0)
                                                    .getJSONObject("messageRenderer")
                                                    .getJSONObject("text")
                                                    .getString("simpleText");
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        return null;
                                    }

                                    // Both the token and clickParam come from the grid's first
                                    // continuation entry. If either is missing, both are cleared,
                                    // which stops further paging from onScrollListener.
                                    try {
                                        continuation = tabs
                                                .getJSONObject("tabRenderer")
                                                .getJSONObject("content")
                                                .getJSONObject("sectionListRenderer")
                                                .getJSONArray("contents")
                                                .getJSONObject(0)
                                                .getJSONObject("itemSectionRenderer")
                                                .getJSONArray("contents")
                                                .getJSONObject(0)
                                                .getJSONObject("gridRenderer")
                                                .getJSONArray("continuations")
                                                .getJSONObject(0)
                                                .getJSONObject("nextContinuationData")
                                                .getString("continuation");
                                        clickParam = tabs
                                                .getJSONObject("tabRenderer")
                                                .getJSONObject("content")
                                                .getJSONObject("sectionListRenderer")
                                                .getJSONArray("contents")
                                                .getJSONObject(0)
                                                .getJSONObject("itemSectionRenderer")
                                                .getJSONArray("contents")
                                                .getJSONObject(0)
                                                .getJSONObject("gridRenderer")
                                                .getJSONArray("continuations")
                                                .getJSONObject(0)
                                                .getJSONObject("nextContinuationData")
                                                .getString("clickTrackingParams");
                                    } catch (Exception e) {
                                        continuation = "";
                                        clickParam = "";
                                        e.printStackTrace();
                                    }

                                }
                                else {
                                    JSONObject continuationContents = new JSONObject(temp)
                                            .getJSONObject("continuationContents")
                                            .getJSONObject("gridContinuation");
                                    gridRenderers = continuationContents.getJSONArray("items");
                                    try {
                                        continuation = continuationContents.getJSONArray("continuations").getJSONObject(0).getJSONObject("nextContinuationData").getString("continuation");
                                        clickParam = continuationContents.getJSONArray("continuations").getJSONObject(0).getJSONObject("nextContinuationData").getString("clickTrackingParams");
                                    } catch (Exception e) {
                                        continuation = "";
                                        clickParam = "";
                                        e.printStackTrace();
                                    }
                                }

                                for (int i = 0; i < gridRenderers.length(); i++) {
                                    JSONObject item_obj = gridRenderers.getJSONObject(i).getJSONObject("gridVideoRenderer");
                                    String videoId = item_obj.getString("videoId");
                                    String videoTitle = "";
                                    if (item_obj.getJSONObject("title").has("simpleText")) {
                                        videoTitle = item_obj.getJSONObject("title").getString("simpleText");
                                    }
                                    else if (item_obj.getJSONObject("title").has("runs")) {
                                        videoTitle = item_obj.getJSONObject("title").getJSONArray("runs").getJSONObject(0).getString("text");
                                    }
                                    String thumbUrl = item_obj.getJSONObject("thumbnail").getJSONArray("thumbnails").getJSONObject(0).getString("url");
                                    String dateString = item_obj.getJSONArray("thumbnailOverlays").getJSONObject(0).getJSONObject("thumbnailOverlayTimeStatusRenderer").getJSONObject("text").getString("simpleText");
                                    // The description joins the short view count and the published
                                    // time with a bullet. For example, "A" and "B" give "A • B",
                                    // and only "B" gives "B".
                                    String descString = "";
                                    if (item_obj.has("shortViewCountText")) {
                                        descString = item_obj.getJSONObject("shortViewCountText").getString("simpleText");
                                    }
                                    if (item_obj.has("publishedTimeText")) {
                                        if (TextUtils.isEmpty(descString)) {
                                            descString = item_obj.getJSONObject("publishedTimeText").getString("simpleText");
                                        }
                                        else {
                                            descString = descString + " • " + item_obj.getJSONObject("publishedTimeText").getString("simpleText");
                                        }
                                    }
                                    if (videoTitle.equalsIgnoreCase("[비공개 동영상]")) { continue; }
                                    if (TextUtils.isEmpty(videoId)) { continue; }

                                    VideoItem history = db.getVideoHistoryItem(videoId);
                                    VideoItem addItem = new VideoItem();
                                    addItem.setVideoId(videoId);
                                    // Grid items always use a thumbnail built from the video id: a
                                    // larger image on tablets and a smaller one otherwise.
                                    if (Util.isTablet(PlayerActivity.this)) {
                                        addItem.setThumbnail(String.format("https://i.ytimg.com/vi_webp/%s/maxresdefault.webp", videoId));
                                    }
                                    else {
                                        addItem.setThumbnail(String.format("https://i.ytimg.com/vi_webp/%s/sddefault.webp", videoId));
                                    }
                                    addItem.setTitle(videoTitle);
                                    addItem.setDate(dateString);
                                    addItem.setDescription(descString);
                                    addItem.setChannelId(channelItem.getChannelId());
                                    addItem.setChannelThumbnail(channelItem.getChannelThumbnail());
                                    addItem.setChannelCategory(channelItem.getChannelCategory());
                                    addItem.setChannelType(channelItem.getChannelType());
                                    if (history != null) {
                                        addItem.setViewComplete(history.isViewComplete());
                                        addItem.setViewCount(history.getViewCount());
                                    }

                                    arrayList.add(addItem);
                                }
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // The first script that yields any items ends the scan.
                        if (arrayList.size() > 0) {
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> arrayList) {
            super.onPostExecute(arrayList);
            // The overlay is hidden before any branch, so a follow-up page or a failed request
            // also clears it.
            endLoading();

            if (arrayList == null && !TextUtils.isEmpty(returnMessage)) {
                MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
                dialog.setMessage(returnMessage);
                dialog.setPositiveLabel(r.s(R.string.ok));
                // Confirming the message dialog closes the activity, since the channel has nothing
                // to show.
                dialog.setPositiveListener((dialog1, data) -> { finish(); });
                sdf(dialog);
                return;
            }
            if (arrayList == null) { return; }

            if (list == null) { list = new ArrayList<>(); }
            // continuation already names the next page here, so only the first request starts
            // a new list.
            if (isFirstRequest) {
                list.clear();
            }
            // Each page is shuffled on its own before being appended, so items from different
            // pages are never interleaved.
            if (sp.isSettingsControlLimit()) {
                Collections.shuffle(arrayList);
            }
            list.addAll(arrayList);
            if (adapter != null) { adapter.setLockMode(sp.isSettingsControlLimit()); }

            if (playerFragment != null) {
                // Only the first page starts playback. Later pages just extend the list under the
                // current video.
                if (list.size() > 0 && isFirstRequest) {
                    playVideo(0);
                }
            }
        }
    }
    /**
     * True only for the request made from onCreate. onScrollListener clears it before each
     * follow-up page.
     */
    boolean isFirstRequest = false;

    /**
     * Converts the current item's start/last timestamps into watch time. For example, startAt
     * 1,000 and lastAt 61,000 give diffTime 60,000; with a stored row of viewTime 30,000 and
     * viewCount 2, the row becomes 90,000 and 3.
     */
    private void saveHistory() {
        if (videoItem == null) { return; }
        // Resetting currTime makes the next setVideoTime take the new position as its baseline, so
        // a seek or a video change is not counted as watched time.
        currTime = 0;
        VideoItem history = db.getVideoHistoryItem(videoItem.getVideoId());

        long diffTime = videoItem.getLastAt() - videoItem.getStartAt();
        // The timestamps are cleared before the early returns, so the same interval cannot be
        // saved twice and the next play stamps a fresh start.
        videoItem.setStartAt(0);
        videoItem.setLastAt(0);
        // Nothing is recorded when no time elapsed or the player has not yet reported a duration.
        if (diffTime <= 0) { return; }
        if (videoItem.getDuration() <= 0) { return; }

        // 단건 재생 시간 저장
        if (diffTime >= videoItem.getDuration()) {
            videoItem.setViewComplete(true);
        }
        long viewTime = diffTime;
        int viewCount = 1;
        if (history != null) {
            viewTime = history.getViewTime() + diffTime;
            viewCount = history.getViewCount() + 1;
        }
        videoItem.setViewTime(viewTime);
        videoItem.setViewCount(viewCount);
        videoItem.setHistoryAt(System.currentTimeMillis());

        db.insertOrUpdateVideoHistoryItem(videoItem);

        // 일 누적 재생시간
        String currDateString = Util.getDateDefaultString(System.currentTimeMillis());
        // Daily totals are keyed by the formatted current date. The first save of a day creates
        // the row with this interval and a count of 1.
        HistoryItem h = db.getHistoryItem(currDateString);
        if (h == null) {
            h = new HistoryItem();
            h.setHistoryId(currDateString);
            h.setStartAt(System.currentTimeMillis());
            h.setViewTime(diffTime);
            h.setViewCount(1);
        }
        else {
            h.setViewTime(h.getViewTime() + diffTime);
            h.setViewCount(h.getViewCount() + 1);
        }
        h.setLastAt(System.currentTimeMillis());
        db.insertOrUpdateHistoryItem(h);
    }
    /**
     * Last playback position reported by setVideoTime. 0 means no baseline yet, so the next report
     * seeds it instead of adding time.
     */
    long currTime = 0;

    View.OnClickListener playerControlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_close: {
                    finish();
                    break;
                }
                case R.id.button_pause: {
                    if (playerFragment != null) { playerFragment.pauseVideo(); }
                    break;
                }
                case R.id.button_play: {
                    if (playerFragment != null) { playerFragment.playVideo(); }
                    break;
                }
                case R.id.button_skip: {
                    // Skip goes to the next list entry, wrapping to the first after the last.
                    playVideo(currIndex + 1);
                    break;
                }
                case R.id.button_zoom: {
                    // The zoom button only enters full-screen. Leaving it takes a tap on the
                    // player or Back.
                    setFullScreenMode(true);
                    break;
                }
            }
        }
    };

    PlayerFragment.PlayerFragmentListener playerFragmentListener = new PlayerFragment.PlayerFragmentListener() {
        @Override
        public void onInitializationSuccess() {

        }

        // Called with playback progress. It keeps the current item's timestamps current for
        // saveHistory, updates the seek bar and labels, and adds forward progress to the daily
        // time limit.
        @Override
        public void setVideoTime(long currTime, long duration, boolean stateBuffering) {
            if (videoItem == null) { return; }
            // The first report after a reset stamps the start time. Each report moves lastAt
            // forward.
            if (videoItem.getStartAt() <= 0) {
                videoItem.setStartAt(System.currentTimeMillis());
            }
            videoItem.setDuration(duration);
            videoItem.setLastAt(System.currentTimeMillis());

            // Duration and position are cast to int for the seek bar. setProgress from code
            // reports fromUser false, so it does not seek the player back.
            controlSeekBar.setMax((int)duration);
            controlSeekBar.setProgress((int)currTime);

            if (videoItem != null && !TextUtils.isEmpty(videoItem.getDate())) {
                String temp = videoItem.getDate();
                // A date text with one leading digit gets a zero prefix: "5:03" becomes "05:03",
                // while "12:03" stays unchanged.
                if (temp.indexOf(":") == 1) {
                    temp = "0" + temp;
                }
                durationText.setText(temp);
            }
            else {
                durationText.setText(Util.convertToStringTime(duration));
            }
            currText.setText(Util.convertToStringTime(currTime));

            if (PlayerActivity.this.currTime == 0) {
                PlayerActivity.this.currTime = currTime;
            }

            // While the user drags the seek bar, progress is only logged, not added to the limit.
            if (seekTouch) {
                LogUtil.log("SEEKBAR " + currTime);
            }
            else {
                LogUtil.log("SEEKBAR NO " + currTime);
                if (PlayerActivity.this.currTime == 0) {
                    PlayerActivity.this.currTime = currTime;
                }
                // Only forward movement counts. For example, a baseline of 10 and a report of 12
                // add 2, and a backward seek gives a negative difference that adds nothing.
                long diffTime = currTime - PlayerActivity.this.currTime;
                if (diffTime > 0) {
                    sp.addTimeHistory(diffTime);
                    setTimeOver();
                }
            }
            PlayerActivity.this.currTime = currTime;
        }

        @Override
        public void setVideoControl(boolean play) {
            playButton.setVisibility(play ? View.GONE : View.VISIBLE);
            pauseButton.setVisibility(play ? View.VISIBLE : View.GONE);

            if (play) {
                videoItem.setStartAt(System.currentTimeMillis());
            }
            else {
                saveHistory();
            }
        }

        @Override
        public void onVideoLoaded(String id) {
            for (int i = 0; i < list.size(); i++) {
                VideoItem temp = list.get(i);
                if (!temp.getVideoId().equalsIgnoreCase(id)) { continue; }

                LogUtil.log("VIDEO TEST :: temp " + list.get(i).getTitle());
                LogUtil.log("VIDEO TEST :: curr " + videoItem.getTitle());
                LogUtil.log("VIDEO TEST :: time " + Util.getFullDateString(System.currentTimeMillis()));

                videoItem.setStartAt(System.currentTimeMillis());
                break;
            }
        }

        @Override
        public void onVideoEnded() {
            // Reaching the end moves on to the next entry and wraps to the first, so the list
            // plays in a loop.
            playVideo(currIndex + 1);
        }
    };

    VideoAdapter.VideoAdapterListener videoAdapterListener = new VideoAdapter.VideoAdapterListener() {
        @Override
        public void OnItemClick(int position, VideoItem item) {
            // Tapping the entry that is already playing does nothing.
            if (currIndex != position) {
                playVideo(position);
            }
        }

        @Override
        public void OnItemLongClick(int position, VideoItem item) {

        }
    };

    boolean seekTouch = false;
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Only user drags (fromUser true) seek the player. Updates from setVideoTime are
            // ignored here.
            if (playerFragment != null && b) { playerFragment.onSeekMoved(i); }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Saving at the start of a drag charges the time watched so far and resets the
            // baseline, so the jump to the new position is not counted.
            saveHistory();
            seekTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekTouch = false;
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = linearLayoutManager.getItemCount();
            int lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // The end counts as reached when the last fully visible row is the last item. For
            // example, with 20 items the last row is position 19 and 19 >= 19.
            boolean endHasBeenReached = lastVisible >= totalItemCount - 1;
            // Paging stops when continuation is empty, which happens after the last page and for
            // playlists.
            if (endHasBeenReached && !TextUtils.isEmpty(continuation)) {
                //you have reached to the bottom of your recycler view
                isFirstRequest = false;
                new startPlayList().execute();
            }
        }
    };

    /**
     * Shows the loading overlay and requests a video list for pl through the network layer with
     * page "1", observing the response on the main thread and printing errors.
     */
    private void getPlaylist(String pl) {
        try {
            startLoading();
            KTV_network.getVideoList(pl, "1")
                .flatMap(p -> Observable.just(p))
                .doOnError(e -> {

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( pair -> {
                    if (pair.first) {
                        String result = pair.second.toString();
                    }
                }, e -> {
                    e.printStackTrace();
                });

        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
    }
}
