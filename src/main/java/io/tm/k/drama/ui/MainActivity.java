/*
 * Shows a horizontal list of channels for the menu picked in the bottom menu fragment and keeps
 * their images current in the background. refreshList refills the shared list field from db for
 * the given menu, drops cut-off channels, then either adds an add placeholder to the love list
 * outside edit mode or shuffles any other menu, and finally calls checkThumbnail. checkThumbnail
 * cancels running getChannelThumbnail tasks and starts one for each channel whose images are
 * missing or stale. Each task scrapes the channel page with Jsoup, stores the item through db and,
 * back on the main thread, patches the matching row of list. Adapter callbacks open search or the
 * player, reorder love entries by swapping added-at times, and confirm deletions.
 */
package io.tm.k.drama.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.tm.k.drama.R;
import io.tm.k.drama.adapter.ChannelAdapter;
import io.tm.k.drama.base.BaseActivity;
import io.tm.k.drama.base.BaseDialogFragment;
import io.tm.k.drama.base.ExpandLayout;
import io.tm.k.drama.common.Common;
import io.tm.k.drama.common.LogUtil;
import io.tm.k.drama.common.Util;
import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.ui.dialog.MessageDialog;
import io.tm.k.drama.ui.dialog.TutorialDialog;
import io.tm.k.drama.ui.fragment.MainBottomMenuFragment;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends BaseActivity {
    ImageButton closeTutorialButton;
    LinearLayout tutorialLayout;
    ImageButton searchButton;
    ImageButton lockButton;
    LinearLayout mainTopLayout;
    LinearLayout editTopLayout;
    LinearLayout loadingLayout;
    LottieAnimationView loadingLottie;
    ImageButton editButton;
    ImageButton editBackButton;
    ImageButton editCloseButton;
    ExpandLayout parentPasswordExpand;
    View closeExpandButton;

    RecyclerView lv;
    LinearLayoutManager manager;
    ChannelAdapter adapter;
    ArrayList<ChannelItem> list;

    /**
     * Tasks from the latest checkThumbnail call that found channels to refresh, one per channel;
     * onPause and the next checkThumbnail cancel the ones still running.
     */
    getChannelThumbnail[] thumbnailAsyncs;
    MainBottomMenuFragment mainBottomMenuFragment;

    /**
     * Menu whose channels list holds; it starts at the drama menu and is set at the end of
     * refreshList, so the guard in onSelectedMenu compares against the menu last built.
     */
    int currentMenu = Common.MENU_DRAMA;
    MainBottomMenuFragment.MainBottomMenuListener mainBottomMenuListener = new MainBottomMenuFragment.MainBottomMenuListener() {
        @Override
        public void onSelectedMenu(int menuNumber) {
            // Picking the menu already shown returns at once, so that list is neither refetched
            // nor reshuffled.
            if(currentMenu == menuNumber) return;

            // The love list is the only one that can be edited.
            boolean showEditButton = menuNumber == Common.MENU_LOVE;
            editButton.setVisibility(showEditButton ? View.VISIBLE : View.GONE);
            // Leaving a menu leaves its edit mode too.
            editTopLayout.setVisibility(View.GONE);
            mainTopLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setEditMode(false);
            }

            // refreshList also sets currentMenu and applies the love list rule again, hiding the
            // edit button when that list has no channels.
            refreshList(menuNumber);
        }
    };

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The flag is set before initView reads it with sp.isShowYTutorial, so the tutorial bar
        // shows on every onCreate even after it was closed earlier.
        sp.setShowYTutorial(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // initView builds the adapter and loads the list once, so the rows exist before the
        // tutorial dialog is shown.
        initView();

        showTutorial();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the current menu whenever the activity comes to the front; on first start this
        // follows the refreshList call in initView, so the list is built twice.
        refreshList(currentMenu);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only tasks in RUNNING state are cancelled; finished or pending tasks are left as they
        // are.
        if(thumbnailAsyncs != null){
            for(getChannelThumbnail tt : thumbnailAsyncs){
                if(tt.getStatus() == AsyncTask.Status.RUNNING){
                    tt.cancel(true);
                }
            }
        }
    }

    /**
     * Cancels the running batch, then chooses channels to refresh: the lottie and add placeholders
     * are skipped, a channel missing its thumbnail or its banner is always chosen, and one with
     * both is chosen only when Util.getCompareDateString of its channelAt differs from that of the
     * current time.
     */
    private void checkThumbnail(){
        if(thumbnailAsyncs != null){
            for(getChannelThumbnail tt : thumbnailAsyncs){
                if(tt.getStatus() == AsyncTask.Status.RUNNING){
                    tt.cancel(true);
                }
            }
        }

        // The cancel loop above runs before this check, so running tasks from an earlier load are
        // stopped even when the new list is empty.
        if(list == null || list.size() <= 0) return;

        // refresh channels with missing images or not refreshed today
        ArrayList<ChannelItem> targetList = new ArrayList<>();
        String currentDate = Util.getCompareDateString(System.currentTimeMillis());
        for(ChannelItem item : list){
            if(item.getChannelId().equalsIgnoreCase(Common.ID_CHANNEL_LOTTIE)) continue;
            else if(item.getChannelId().equalsIgnoreCase(Common.ID_CHANNEL_ADD)) continue;
            else {
                if(!TextUtils.isEmpty(item.getChannelThumbnail()) && !TextUtils.isEmpty(item.getChannelBanner())){
                    String compareChannelAtDate = Util.getCompareDateString(item.getChannelAt());
                    if(!compareChannelAtDate.equalsIgnoreCase(currentDate)){
                        targetList.add(item);
                    }
                } else {
                    targetList.add(item);
                }
            }
        }

        if(targetList.size() <= 0) return;

        // Each task gets one item; AsyncTask.execute runs them one after another on the default
        // serial executor, so a long list is refreshed channel by channel.
        thumbnailAsyncs = new getChannelThumbnail[targetList.size()];
        for(int i = 0; i < targetList.size(); i++){
            thumbnailAsyncs[i] = new getChannelThumbnail();
            thumbnailAsyncs[i].execute(targetList.get(i));
        }
    }

    /**
     * Fetches one channel page, reads the avatar and mobile banner URLs from its embedded
     * ytInitialData, writes the item back with a new channelAt, and returns it only when a URL
     * changed; null means the fetch failed or nothing changed.
     */
    class getChannelThumbnail extends AsyncTask<ChannelItem, Void, ChannelItem>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ChannelItem doInBackground(ChannelItem... channelItems) {
            ChannelItem item = channelItems[0];
            if(item == null){
                return null;
            }

            boolean updateDb = false;

            String channelId = item.getChannelId();
            // The path depends on channel type: user ids use /user/<id>, playlist-type items
            // append their channelKind text as it is, and the rest use /channel/<id>. A
            // playlist-type item with empty channelKind fetches the bare base URL.
            String url = Common.URL_Y;
            if(item.getChannelType() == ChannelItem.TYPE_USER_ID){
                url += ("/user/" + channelId + "/videos?view=0&flow=list");
            } else if(item.getChannelType() == ChannelItem.TYPE_PLAYLIST_ID){
                String customUrlText = item.getChannelKind();
                if(!TextUtils.isEmpty(customUrlText)){
                    url += (customUrlText + "/videos?view=0&flow=list");
                }
            } else {
                url += ("/channel/" + channelId + "/videos?view=0&flow=list");
            }

            try {
                // Jsoup.connect(...).get() blocks on the network, which is why this runs in
                // doInBackground; any I/O or JSON error goes to the catch below and yields null.
                Document doc = Jsoup.connect(url).get();
                if (doc == null) return null;

                Elements scriptArray = doc.select("script");
                if(scriptArray != null && scriptArray.size() > 0){
                    for(Element e : scriptArray){
                        if(e == null) continue;

                        // the page embeds its data as a ytInitialData JSON object in a script tag
                        String value = e.toString();
                        // Two script forms are handled: one assigning var ytInitialData, and one
                        // assigning window["ytInitialData"] followed by
                        // window["ytInitialPlayerResponse"] in the same script.
                        if (value.indexOf("var ytInitialData") >= 0 || value.indexOf("window[\"ytInitialData\"]") >= 0) {
                            String jsonString = "";

                            if (value.indexOf("window[\"ytInitialData\"]") >= 0) {
                                // In the window form the text is cut before the player-response
                                // assignment so only the first object remains; in the var form it
                                // runs to the end of the element text.
                                jsonString = value.substring(value.indexOf("{"), value.indexOf("window[\"ytInitialPlayerResponse\"]"));
                            } else {
                                jsonString = value.substring(value.indexOf("{"));
                            }

                            if (!TextUtils.isEmpty(jsonString)) {
                                jsonString = jsonString.trim();
                                // Cutting at the last semicolon drops the statement end and what
                                // follows, for example '{...};</script>' becomes '{...}'.
                                jsonString = jsonString.substring(0, jsonString.lastIndexOf(";"));

                                if (!TextUtils.isEmpty(jsonString)) {
                                    JSONObject json = new JSONObject(jsonString);
                                    // getJSONObject throws when header or c4TabbedHeaderRenderer
                                    // is absent, which lands in the catch, so such pages write
                                    // nothing to db.
                                    JSONObject headerObj = json.getJSONObject("header").getJSONObject("c4TabbedHeaderRenderer");
                                    if(headerObj != null){
                                        String bannerResolUrl = "";
                                        String thumbnailResolUrl = "";

                                        if(headerObj.has("mobileBanner")){
                                            JSONArray bannerArr = headerObj.getJSONObject("mobileBanner").getJSONArray("thumbnails");
                                            if(bannerArr != null && bannerArr.length() > 0){
                                                // The last entry of the thumbnails array is used;
                                                // with three entries that is index 2.
                                                JSONObject obj = bannerArr.getJSONObject(bannerArr.length() - 1);
                                                if(obj != null && obj.has("url")){
                                                    bannerResolUrl = obj.getString("url");
                                                }

                                                if(!TextUtils.isEmpty(bannerResolUrl)){
                                                    // A protocol-relative URL such as //host/path gets
                                                    // https: in front; one that already contains https:
                                                    // is kept as it is.
                                                    if(bannerResolUrl.indexOf("https:") < 0){
                                                        bannerResolUrl = "https:" + bannerResolUrl;
                                                    }
                                                }
                                            }
                                        }

                                        if(headerObj.has("avatar")){
                                            JSONArray thumbnailArr = headerObj.getJSONObject("avatar").getJSONArray("thumbnails");
                                            if(thumbnailArr != null && thumbnailArr.length() > 0){
                                                JSONObject obj = thumbnailArr.getJSONObject(thumbnailArr.length() - 1);
                                                if(obj != null && obj.has("url")){
                                                    thumbnailResolUrl = obj.getString("url");
                                                }

                                                if(!TextUtils.isEmpty(thumbnailResolUrl)){
                                                    if(thumbnailResolUrl.indexOf("https:") < 0){
                                                        thumbnailResolUrl = "https:" + thumbnailResolUrl;
                                                    }
                                                }
                                            }
                                        }

                                        // Only a non-empty URL that differs, ignoring case, from
                                        // the stored one replaces it and marks the item to be
                                        // returned; an empty result keeps the old image.
                                        if(!TextUtils.isEmpty(thumbnailResolUrl)){
                                            if(TextUtils.isEmpty(item.getChannelThumbnail()) || !item.getChannelThumbnail().equalsIgnoreCase(thumbnailResolUrl)){
                                                updateDb = true;
                                                item.setChannelThumbnail(thumbnailResolUrl);
                                            }
                                        }

                                        if(!TextUtils.isEmpty(bannerResolUrl)){
                                            if(TextUtils.isEmpty(item.getChannelBanner()) || !item.getChannelBanner().equalsIgnoreCase(bannerResolUrl)){
                                                updateDb = true;
                                                item.setChannelBanner(bannerResolUrl);
                                            }
                                        }

                                    }

                                    // channelAt is stamped and the item stored even when no URL
                                    // changed, so checkThumbnail skips it until the compare-date
                                    // string changes; a failed fetch stores nothing and is tried
                                    // again on the next refreshList.
                                    item.setChannelAt(System.currentTimeMillis());
                                    db.insertOrUpdateChannelItem(item);

                                    if(updateDb){
                                        return item;
                                    }
                                    return null;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ChannelItem item) {
            super.onPostExecute(item);

            // Null stands for both failure and no change, so the log says fail in either case and
            // the rows are left untouched.
            if(item == null){
                LogUtil.log("THUMBNAIL_UPDATE :: fail");
                return;
            }

            // Matches by channel id because list may have been rebuilt since the task started; if
            // the channel is gone nothing happens, and only the first match is updated and
            // redrawn.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getChannelId().equalsIgnoreCase(item.getChannelId())) {
                    list.get(i).setChannelBanner(item.getChannelBanner());
                    list.get(i).setChannelThumbnail(item.getChannelThumbnail());

                    LogUtil.log("THUMBNAIL_UPDATE :: " + item.getChannelBanner());
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }

                    break;
                }
            }
        }
    }

    private void showTutorial(){
        // The dialog opens when the stored flag is set or LogUtil.DEBUG_MODE is true, so in debug
        // mode it opens on every onCreate.
        if(sp.isShowTutorial() || LogUtil.DEBUG_MODE){
            TutorialDialog dialog = TutorialDialog.newInstance(TutorialDialog.TAG);
            sdf(dialog);
        }
    }

    /**
     * The adapter was constructed with this list object, so it is cleared and refilled here rather
     * than reassigned.
     */
    private void refreshList(int menuIndex) {
        if (list == null) {
            list = new ArrayList<>();
        }

        list.clear();

        ArrayList<ChannelItem> targetList = new ArrayList<>();
        // The love menu uses getChannelItemByLove; any other menu index is passed to
        // getChannelItemByCategory as it is.
        if(menuIndex == Common.MENU_LOVE){
            targetList.addAll(db.getChannelItemByLove());
        } else {
            targetList.addAll(db.getChannelItemByCategory(menuIndex));
        }

        for(ChannelItem item : targetList){
            // Cut-off channels are dropped in every menu.
            if(!item.isChannelCutOff()){
                list.add(item);
            }
        }

        if(menuIndex == Common.MENU_LOVE){
            // The edit button shows only when the love list has at least one channel; with none,
            // edit mode is forced off below.
            boolean showEditButton = list.size() >= 1;

            if(editButton != null){
                editButton.setVisibility(showEditButton ? View.VISIBLE : View.GONE);
            }

            if (adapter != null) {
                if (!showEditButton) {
                    adapter.setEditMode(false);
                }

                // Outside edit mode the add placeholder is appended as the last row, so two loved
                // channels give three rows; in edit mode no placeholder is added and the edit bar
                // is shown.
                if (!adapter.isEditMode()) {
                    mainTopLayout.setVisibility(View.VISIBLE);
                    editTopLayout.setVisibility(View.GONE);
                    ChannelItem item = new ChannelItem();
                    item.setChannelId(Common.ID_CHANNEL_ADD);
                    item.setChannelTitle(r.s(R.string.guide_add_channel));
                    list.add(item);
                } else {
                    mainTopLayout.setVisibility(View.GONE);
                    editTopLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Other menus are shuffled on every refresh, onResume included, so their order changes
            // each time the screen returns.
            Collections.shuffle(list);
        }

        // Set only after the list is built, so onSelectedMenu's guard sees the menu actually
        // shown.
        currentMenu = menuIndex;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Row positions no longer match the old list, so the view goes back to the first row.
        lv.scrollToPosition(0);

        // Runs last so the tasks work on, and later match ids in, the list just built.
        checkThumbnail();
    }

    /**
     * Finds views, wires the buttons, installs the bottom menu fragment and sets up the channel
     * list; the adapter exists before the closing refreshList so that first load can notify it.
     */
    private void initView() {
        mainTopLayout = fv(R.id.layout_top_main);
        loadingLayout = fv(R.id.layout_loading);
        loadingLottie = fv(R.id.lottie_loading);

        searchButton = fv(R.id.button_search);
        searchButton.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            startActivityForResult(intent, Common.INTENT_REQUEST_SEARCH);
        });

        lockButton = fv(R.id.button_lock);
        lockButton.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        });

        editButton = fv(R.id.button_edit);
        // The rebuild after switching the adapter to edit mode leaves out the add placeholder.
        editButton.setOnClickListener(view -> {
            editTopLayout.setVisibility(View.VISIBLE);
            mainTopLayout.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setEditMode(true);
            }
            refreshList(currentMenu);
        });

        editTopLayout = fv(R.id.layout_top_edit);
        editBackButton = fv(R.id.button_edit_back);
        // Back and close leave edit mode the same way; the rebuild puts the add placeholder back
        // on the love list.
        editBackButton.setOnClickListener(view -> {
            editTopLayout.setVisibility(View.GONE);
            mainTopLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setEditMode(false);
            }
            refreshList(currentMenu);
        });
        editCloseButton = fv(R.id.button_edit_close);
        editCloseButton.setOnClickListener(view -> {
            editTopLayout.setVisibility(View.GONE);
            mainTopLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setEditMode(false);
            }
            refreshList(currentMenu);
        });

        closeExpandButton = fv(R.id.button_close_expand_parent_password);
        closeExpandButton.setOnClickListener(view -> {
            if(parentPasswordExpand != null){
                parentPasswordExpand.collapse(true);
            }
        });
        // Starts hidden; its click collapses parentPasswordExpand only when that field is set.
        closeExpandButton.setVisibility(View.GONE);

        mainBottomMenuFragment = new MainBottomMenuFragment();
        mainBottomMenuFragment.setListener(mainBottomMenuListener);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_main_bottom_menu, mainBottomMenuFragment)
                .commit();

        tutorialLayout = fv(R.id.layout_tutorial);
        tutorialLayout.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=Pt35TU7sVkU"));
            startActivity(browserIntent);
        });
        // Follows the flag set to true in onCreate; the close button hides the bar and clears that
        // flag.
        tutorialLayout.setVisibility(sp.isShowYTutorial() ? View.VISIBLE : View.GONE);

        closeTutorialButton = fv(R.id.button_close_tutorial);
        closeTutorialButton.setOnClickListener(view -> {
            tutorialLayout.setVisibility(View.GONE);
            sp.setShowYTutorial(false);
        });

        lv = fv(R.id.lv);
        manager = new LinearLayoutManager(this);
        // Channels scroll sideways.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        lv.setLayoutManager(manager);
        list = new ArrayList<>();
        adapter = new ChannelAdapter(this, R.layout.item_channel, list, channelAdapterListener);
        lv.setAdapter(adapter);

        refreshList(currentMenu);
    }

    /**
     * Callbacks from ChannelAdapter, each given the row index in list and that row's item.
     */
    ChannelAdapter.ChannelAdapterListener channelAdapterListener = new ChannelAdapter.ChannelAdapterListener() {
        @Override
        public void OnItemClick(int itemIndex, ChannelItem item) {
            if(item == null) return;

            // In edit mode taps do nothing; outside it the lottie placeholder does nothing and any
            // real channel opens PlayerActivity with the item as an extra.
            if (adapter.isEditMode()) {
            } else {
                // The add placeholder opens search under INTENT_REQUEST_SEARCH, the same as the
                // search button.
                if(item.getChannelId().equalsIgnoreCase(Common.ID_CHANNEL_ADD)){
                    Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                    startActivityForResult(intent, Common.INTENT_REQUEST_SEARCH);
                    return;
                } else if(item.getChannelId().equalsIgnoreCase(Common.ID_CHANNEL_LOTTIE)){
                } else {
                    Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                    intent.putExtra(Common.INTENT_DATA_CHANNEL_ITEM, item);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void OnItemLongClick(int itemIndex, ChannelItem item) {

        }

        // Moves a love entry one place earlier by swapping its channelAddedAt with the previous
        // row's, storing both and reloading. For example, times 100 at index 0 and 200 at index 1:
        // prev on index 1 gives it 100 and index 0 gets 200. itemIndex must be at least 1.
        @Override
        public void onPrevButtonClicked(int itemIndex, ChannelItem item) {
            long selectedChannelTime = item.getChannelAddedAt();
            ChannelItem changeItem = list.get(itemIndex - 1);
            if (changeItem != null) {
                item.setChannelAddedAt(changeItem.getChannelAddedAt());
                db.insertOrUpdateChannelItem(item);

                changeItem.setChannelAddedAt(selectedChannelTime);
                db.insertOrUpdateChannelItem(changeItem);

                refreshList(currentMenu);
            }
        }

        // The same swap with the following row; itemIndex + 1 must be inside list.
        @Override
        public void onNextButtonClicked(int itemIndex, ChannelItem item) {
            long selectedChannelTime = item.getChannelAddedAt();
            ChannelItem changeItem = list.get(itemIndex + 1);
            if (changeItem != null) {
                item.setChannelAddedAt(changeItem.getChannelAddedAt());
                db.insertOrUpdateChannelItem(item);

                changeItem.setChannelAddedAt(selectedChannelTime);
                db.insertOrUpdateChannelItem(changeItem);

                refreshList(currentMenu);
            }
        }

        // Marks the channel as added with the current time as its added-at value and stores it;
        // the list is not reloaded here.
        @Override
        public void onAddLoveButtonClicked(int itemIndex, ChannelItem item) {
            if(item == null) return;

            item.setChannelAdded(true);
            item.setChannelAddedAt(System.currentTimeMillis());
            db.insertOrUpdateChannelItem(item);
        }

        @Override
        public void onAddButtonClicked(int itemIndex, ChannelItem item) {

        }

        // Only the positive button deletes; the list is reloaded before the toast, which reports
        // the boolean from deleteChannelItem.
        @Override
        public void onDeleteButtonClicked(int itemIndex, ChannelItem item) {
            String msg = String.format(r.s(R.string.guide_delete_channel), item.getChannelTitle());
            MessageDialog deleteDialog = MessageDialog.newInstance(MessageDialog.TAG);
            deleteDialog.setMessage(msg);
            deleteDialog.setPositiveLabel(r.s(R.string.delete));
            deleteDialog.setNegativeLabel(r.s(R.string.cancel));
            deleteDialog.setPositiveListener(new BaseDialogFragment.DialogPositiveListener() {
                @Override
                public void onDialogPositive(BaseDialogFragment dialog, String action) {
                    boolean delete = db.deleteChannelItem(item);
                    refreshList(currentMenu);

                    if(delete){
                        Util.showToast(MainActivity.this, r.s(R.string.message_channel_delete_complete), false);
                    } else {
                        Util.showToast(MainActivity.this, r.s(R.string.message_channel_delete_fail), false);
                    }
                }
            });
            sdf(deleteDialog);
        }
    };

    private void refreshTrending() {}

    private void startLoading() {
        // Returns early before initView has run; loadingLottie is found in the same pass, so it is
        // set whenever loadingLayout is.
        if (loadingLayout == null) return;

        loadingLottie.playAnimation();
        loadingLottie.setRepeatCount(10000);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void endLoading() {
        if (loadingLayout == null) return;

        // The animation is cancelled only while running and the layout hidden only while visible,
        // so calling this twice changes nothing more.
        if (loadingLottie.isAnimating()) {
            loadingLottie.cancelAnimation();
        }

        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
