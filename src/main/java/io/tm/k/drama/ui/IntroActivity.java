/*
 * Splash screen that plays a Lottie animation repeatedly until the channel list has been synced,
 * then opens MainActivity. initChannelData reads the Firebase Realtime Database once and, when the
 * remote version differs from the stored one, downloads the channel JSON from Firebase Storage.
 * initChannelList then merges that JSON into the local db on a background thread. The flag start
 * is set when the sync ends or is skipped, and each time the animation ends the listener checks
 * it.
 */
package io.tm.k.drama.ui;

import android.animation.Animator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.tm.k.drama.R;
import io.tm.k.drama.base.BaseActivity;
import io.tm.k.drama.common.Common;
import io.tm.k.drama.data.ChannelItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntroActivity extends BaseActivity {
    LottieAnimationView lottieAnimationView;
    String updateVersion;
    /**
     * Written by the Firebase callbacks and onPostExecute, and read in onAnimationEnd.
     */
    boolean start = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        initChannelData();

        lottieAnimationView = fv(R.id.lottie_splash);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once start is set, the listeners are removed after startBrowser so a further
                // animation end cannot open MainActivity again; until then each end replays the
                // animation, making a loop.
                if (start) {
                    startBrowser();
                    lottieAnimationView.removeAllAnimatorListeners();
                } else {
                    lottieAnimationView.playAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        lottieAnimationView.playAnimation();
    }

    private void startBrowser()
    {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void initChannelData()
    {
        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        // A single read of the database root; nothing is called again on later changes.
        mDatabase.getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Expects the node version_info/K_DRAMA with "version" and "list_url" entries.
                // Without it, or whenever the list can't be had, the stored channels are used.
                HashMap hashMap = (HashMap) snapshot.child("version_info").child("K_DRAMA").getValue();
                if (hashMap == null) { start = true; return; }
                updateVersion = hashMap.get("version").toString();
                // Case-insensitive match against the stored version; e.g. stored "3" and remote
                // "3" skips the download and sets start at once.
                if (!TextUtils.isEmpty(updateVersion) && !updateVersion.equalsIgnoreCase(sp.getChannelListVersion())) {
                    String listUrl = hashMap.get("list_url").toString();
                    if (!TextUtils.isEmpty(listUrl)) {
                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(listUrl);
                        // 1024 * 1024 = 1048576 bytes; a larger file makes getBytes fail, which
                        // goes to the failure listener and sets start.
                        final long MAX_SIZE = 1024 * 1024;
                        storageReference.getBytes(MAX_SIZE).addOnSuccessListener(bytes -> {
                            String s = null;
                            // If decoding throws, s stays null and doInBackground returns false at
                            // once.
                            try {
                                s = new String(bytes, "UTF-8");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            new initChannelList().execute(s);
                        }).addOnFailureListener(e -> {
                            start = true;
                        });
                    } else {
                        start = true;
                    }
                } else {
                    start = true;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                start = true;
            }
        });
    }

    /**
     * Merges the downloaded JSON array into the local channel table, returning true on success.
     */
    class initChannelList extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String jsonString = params[0];
            if (jsonString == null) {
                return false;
            }
            try {
                JSONArray channelArray = new JSONArray(jsonString);
                ArrayList<ChannelItem> firebaseList = new ArrayList<>();
                // Starts with every local channel; each one matched by the remote list is removed,
                // so what is left afterwards are local channels the remote list lacks.
                firebaseList.addAll(db.getChannelList());
                for (int i = 0; i < channelArray.length(); ++i) {
                    JSONObject jo = channelArray.getJSONObject(i);
                    if (jo == null) continue;
                    boolean found = false;
                    ChannelItem item = new ChannelItem(jo);
                    for (int j = 0; j < firebaseList.size(); ++j) {
                        ChannelItem fi = firebaseList.get(j);
                        // Match by channel id ignoring case: category and title always take the
                        // remote values, while thumbnail and banner are only filled when the local
                        // one is empty.
                        if (fi.getChannelId().equalsIgnoreCase(item.getChannelId())) {
                            fi.setChannelCategory(item.getChannelCategory());
                            fi.setChannelTitle(item.getChannelTitle());
                            if (TextUtils.isEmpty(fi.getChannelThumbnail())) {
                                fi.setChannelThumbnail(item.getChannelThumbnail());
                            }

                            if (TextUtils.isEmpty(fi.getChannelBanner())) {
                                fi.setChannelBanner(item.getChannelBanner());
                            }
                            db.insertOrUpdateChannelItem(fi);
                            // Removing at j is fine because the break leaves the inner loop at
                            // once.
                            firebaseList.remove(j);
                            found = true;
                            break;
                        }
                    }

                    // A remote channel with no local match is stored as it came.
                    if (!found) {
                        db.insertOrUpdateChannelItem(item);
                    }
                }

                // Auto Add 된 리스트 중에서 Firebase에 리스트가 없다면, 커스텀 카테고리 카테고리에 포함 시켜준다.
                for (int i = 0; i < firebaseList.size(); ++i) {
                    ChannelItem cci = firebaseList.get(i);
                    // Leftover user-added channels stay, in the love category. Every other leftover
                    // is deleted.
                    if (cci.isChannelAdded()) {
                        cci.setChannelCategory(ChannelItem.CATEGORY_LOVE);
                        db.insertOrUpdateChannelItem(cci);
                    } else {
                        db.deleteChannelItem(cci);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }


            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Runs on the main thread and stores the remote version whatever the result, so a
            // later launch downloads again only when the remote version changes.
            sp.setChannelListVersion(updateVersion);
            sp.setInitChannelList(aBoolean);
            sp.setAddChannelList(Common.ADD_CHANNEL_SPANISH);
            // Lets the next animation end open MainActivity.
            start = true;
        }
    }
}
