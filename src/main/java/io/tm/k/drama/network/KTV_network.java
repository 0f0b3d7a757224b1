package io.tm.k.drama.network;

import android.util.Pair;

import org.jsoup.Jsoup;

import java.io.IOException;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Client of the app server, whose address is the system property ktv.server (this machine by
 * default).
 */
public class KTV_network {
    public static final String SERVER = System.getProperty("ktv.server", "http://localhost:8080");

    /**
     * Emits (true, response body) for one page of a playlist's videos, or (false, error message).
     */
    public static Observable<Pair<Boolean, Object>> getVideoList(String playlistId, String page) {
        return Observable.fromCallable(() -> {
            try {
                String body = Jsoup.connect(SERVER + "/video_list").data("playlist_id", playlistId).data("page", page)
                        .ignoreContentType(true).execute().body();
                return new Pair<Boolean, Object>(true, body);
            } catch (IOException e) {
                return new Pair<Boolean, Object>(false, e.getMessage());
            }
        }).subscribeOn(Schedulers.io());
    }
}
