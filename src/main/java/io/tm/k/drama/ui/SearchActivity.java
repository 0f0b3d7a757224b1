/*
 * Searches YouTube for channels by keyword and lets the user open or save the results. The search
 * button or the keyboard's search action resets paging and runs the startSearch task. That task
 * downloads the results page with Jsoup, cuts the embedded ytInitialData JSON out of a script tag
 * and turns each channelRenderer entry into a ChannelItem, flagged by whether db already holds it.
 * Results fill a horizontal RecyclerView, and scrolling to its end requests the next page. A fetch
 * that returns nothing is repeated, up to five attempts per page, before giving up. Tapping a
 * result opens PlayerActivity, and either add button stores it in db.
 */
package io.tm.k.drama.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import io.tm.k.drama.R;
import io.tm.k.drama.adapter.ChannelAdapter;
import io.tm.k.drama.base.BaseActivity;
import io.tm.k.drama.common.Common;
import io.tm.k.drama.common.Util;
import io.tm.k.drama.data.ChannelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchActivity extends BaseActivity {
	/**
	 * Views
	 */
	LinearLayout loadingLayout;
	LottieAnimationView loadingLottie;
    EditText searchEdit;
    ImageButton deleteButton;
    ImageButton searchButton;

    RecyclerView lv;
    ImageView emptyImage;

    /**
     * Vars
     */
    ChannelAdapter adapter;
    ArrayList<ChannelItem> list;
    LinearLayoutManager manager;

    /**
     * page is the results page put into the next request: set to 1 by a new search and raised by
     * one each time the list is scrolled to its end. repeat counts empty fetches for the current
     * page and is reset to 0 whenever a new page is requested.
     */
    int page = 1;
    int repeat = 0;
    /**
     * Stays empty until the first submitted search, which keeps the scroll listener from
     * requesting pages before any search.
     */
    String keyword = "";

    /**
     * Listeners
     */
    TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }

		@Override
		public void afterTextChanged(Editable s) {
			boolean isEmpty = TextUtils.isEmpty(s.toString());
			deleteButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		}
	};

    TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			onSearchButtonClicked();
		}
		// Returning true consumes every editor action, not only the search action.
		return true;
	};

    ChannelAdapter.ChannelAdapterListener channelAdapterListener = new ChannelAdapter.ChannelAdapterListener() {
		@Override public void onPrevButtonClicked(int pos, ChannelItem item) { }
		@Override public void onNextButtonClicked(int pos, ChannelItem item) { }
		@Override public void onDeleteButtonClicked(int pos, ChannelItem item) { }
		@Override public void OnItemLongClick(int pos, ChannelItem item) { }

		// Both add buttons take the same path, so either one saves the channel into the love
		// category.
		@Override public void onAddButtonClicked(int pos, ChannelItem item) {
			if (item != null) {
				addChannel(pos, item);
			}
		}

		@Override public void onAddLoveButtonClicked(int pos, ChannelItem item) {
			if (item != null) {
				addChannel(pos, item);
			}
		}

		@Override public void OnItemClick(int pos, ChannelItem item) {
			if (item != null) {
				Intent intent = new Intent(SearchActivity.this, PlayerActivity.class);
				intent.putExtra(Common.INTENT_DATA_CHANNEL_ITEM, item);
				startActivity(intent);
			}
		}
	};
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);


			// Loads the next page when the last item is fully visible and no page is loading. With
			// an empty list, total is 0 and last is -1, so this also fires once a keyword is set.
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int total = layoutManager.getItemCount();
			int last = layoutManager.findLastCompletelyVisibleItemPosition();
			// The visibility of the loading overlay acts as the in-flight flag. startLoading shows
			// it before each fetch and endLoading hides it only when a fetch finishes for good, so
			// no second page request starts while one is running or retrying.
			if (last >= total - 1 && !TextUtils.isEmpty(keyword) && loadingLayout.getVisibility() != View.VISIBLE) {
				page++;
				repeat = 0;
				new startSearch().execute(keyword);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initView();
	}

	@Override
	protected void onResume() {
    	super.onResume();
    	if (searchEdit != null) {
    		Util.showKeyBoard(searchEdit);
		}
	}

	/** ------------------------------------------------------------------**
	 ** User Defined Methods
	 ** ------------------------------------------------------------------ **/
	private void initView() {
		// Header button
		fv(R.id.button_back).setOnClickListener(v -> {
			if (searchEdit != null) {
				Util.hideKeyBoard(searchEdit);
			}
			finish();
		});

		// Loading layout
		loadingLayout = fv(R.id.layout_loading);
		loadingLottie = fv(R.id.lottie_loading);

		// EditText
		searchEdit = fv(R.id.edit_search);
		searchEdit.addTextChangedListener(watcher);
		searchEdit.setOnEditorActionListener(onEditorActionListener);

		deleteButton = fv(R.id.button_clear);
		deleteButton.setOnClickListener(v -> searchEdit.setText(""));

		searchButton = fv(R.id.button_search);
		searchButton.setOnClickListener(v -> onSearchButtonClicked());

		emptyImage = fv(R.id.image_empty);

		lv = fv(R.id.lv);
		manager = new LinearLayoutManager(this);
		// With horizontal orientation, the "last completely visible item" checked by the scroll
		// listener is the rightmost card.
		manager.setOrientation(RecyclerView.HORIZONTAL);
		lv.setLayoutManager(manager);

		list = new ArrayList<>();
		adapter = new ChannelAdapter(this, R.layout.item_channel_search, list, channelAdapterListener);
		lv.setAdapter(adapter);
		lv.addOnScrollListener(onScrollListener);
	}

	private void onSearchButtonClicked() {
		String text = searchEdit.getText().toString();
		if (TextUtils.isEmpty(text)) {
			Util.showToast(this, r.s(R.string.message_empty_search_channel), true);
		}
		else {
			// Restarting at page 1 makes onPostExecute replace the old results instead of
			// appending to them.
			page = 1;
			repeat = 0;
			keyword = text;
			new startSearch().execute(keyword);
		}
	}

	private void startLoading() {
		if (loadingLayout == null) {
			return;
		}

		loadingLottie.playAnimation();
		// A large repeat count keeps the animation looping until endLoading cancels it.
		loadingLottie.setRepeatCount(10000);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void endLoading() {
		if (loadingLayout == null) {
			return;
		}

		if (loadingLottie.isAnimating()) {
			loadingLottie.cancelAnimation();
		}
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * pos must be a valid index into list, or list.get throws. Setting the flag on the list entry
	 * and then notifying the adapter redraws that row in its added state.
	 */
	private void addChannel(int pos, ChannelItem item) {
		// Prepare channelItem
		item.setChannelAdded(true);
		item.setChannelAddedAt(System.currentTimeMillis());
		item.setChannelAt(System.currentTimeMillis());
        // Channels added from search are stored in the love category.
        item.setChannelCategory(ChannelItem.CATEGORY_LOVE);

        // Insert prepared item into database
        db.insertOrUpdateChannelItem(item);

		// For sync with list
        list.get(pos).setChannelAdded(true);

		// Update adapter
        if (adapter != null) {
        	adapter.notifyItemChanged(pos);
		}

		Util.showToast(this, r.s(R.string.message_channel_add_complete), false);
	}

    private void startSearch(String keyword) {
    }
	/** ------------------------------------------------------------------**
	 ** Inner Classes
	 ** ------------------------------------------------------------------ **/
	class startSearch extends AsyncTask<String, Void, ArrayList<ChannelItem>> {
		@Override
		protected void onPreExecute() {
			// Hides the keyboard before the overlay appears. This also runs on every automatic
			// retry.
			Util.hideKeyBoard(searchEdit);
			startLoading();
		}

		@Override
		protected ArrayList<ChannelItem> doInBackground(String... strings) {
			// Only the keyword comes from the arguments. page is read from the activity field when
			// the request string is built.
			String keyword = strings[0];

			if (TextUtils.isEmpty(keyword)) {
				return null;
			}

			ArrayList<ChannelItem> result = new ArrayList<>();

			try {
				// The request is formed from the raw keyword and the current page number, both
				// inserted as query parameters.
				String url = "https://www.youtube.com/results?search_query="+keyword+"&sp=EgIQAg%253D%253D&page="+page;
				Document doc = Jsoup.connect(url).get();

				if (doc == null) {
					return null;
				}

				JSONArray list = null;

				Elements elements = doc.select("script");
				for (Element element : elements) {
					String data = element.toString();
					// The page can embed the data in either of two script forms: a var
					// ytInitialData assignment, or a window["ytInitialData"] assignment that is
					// followed in the same script by ytInitialPlayerResponse.
					if (data.indexOf("var ytInitialData") >= 0 || data.indexOf("window[\"ytInitialData\"]") >= 0) {
						String json = "";

						if (data.indexOf("window[\"ytInitialData\"]") >= 0) {
							// In the window form, the JSON runs from the first brace up to the
							// player-response assignment. In the var form, it runs from the first
							// brace to the end of the script text.
							json = data.substring(data.indexOf("{"), data.indexOf("window[\"ytInitialPlayerResponse\"]"));
						}
						else {
							json = data.substring(data.indexOf("{"));
						}

						if (!TextUtils.isEmpty(json)) {
							json = json.trim();
							// element.toString() includes the closing script tag. Cutting at the
							// last semicolon drops that tag along with the statement terminator.
							// If no semicolon is present, substring throws and the outer catch
							// returns whatever has been collected so far.
							json = json.substring(0, json.lastIndexOf(";"));

							if (!TextUtils.isEmpty(json)) {
								// Any key missing along this path throws, and the outer catch then
								// returns the list unchanged, which for the first matching script
								// is empty. That empty result triggers a retry in onPostExecute.
								list = new JSONObject(json).getJSONObject("contents")
														   .getJSONObject("twoColumnSearchResultsRenderer")
														   .getJSONObject("primaryContents")
														   .getJSONObject("sectionListRenderer")
														   .getJSONArray("contents")
														   .getJSONObject(0)
														   .getJSONObject("itemSectionRenderer")
														   .getJSONArray("contents");

								for (int i=0; i < list.length(); i++) {
									// Each entry has its own try block, so entries without a
									// channelRenderer or without a required field are skipped
									// while the rest are still read.
									try {
										JSONObject item = list.getJSONObject(i).getJSONObject("channelRenderer");
										String channelId = item.getString("channelId");
										String channelTitle = item.getJSONObject("title").getString("simpleText");

										String channelThumbnail = "";
										JSONArray arrayChannelThumbnail = item.getJSONObject("thumbnail").getJSONArray("thumbnails");
										if (arrayChannelThumbnail != null && arrayChannelThumbnail.length() > 0) {
											// The last thumbnail in the array is used. A URL that
											// lacks the "https:" scheme gets it prefixed.
											channelThumbnail = arrayChannelThumbnail.getJSONObject(arrayChannelThumbnail.length() - 1).getString("url");
											channelThumbnail = TextUtils.isEmpty(channelThumbnail) ? "" : (channelThumbnail.indexOf("https:") < 0) ? "https:" + channelThumbnail : channelThumbnail;
										}

										String channelDescription = "";
										if (item.has("descriptionSnippet")) {
											JSONArray description = item.getJSONObject("descriptionSnippet").getJSONArray("runs");
											for (int j=0; j < description.length(); j++) {
												channelDescription += description.getJSONObject(j).getString("text");
											}
										}

										int channelVideoCount = 0;
										if (item.has("videoCountText")) {
											JSONArray videoCountText = item.getJSONObject("videoCountText").getJSONArray("runs");
											// With two or more runs, the count comes from the
											// second run; otherwise it comes from the first. Text
											// that is not a plain integer, for example "1,234"
											// with its comma, fails parseInt and leaves the count
											// at 0.
											if (videoCountText.length() >= 2) {
												try { channelVideoCount = Integer.parseInt(videoCountText.getJSONObject(1).getString("text")); } catch (Exception ex) { ex.printStackTrace(); }
											}
											else if (videoCountText.length() > 0) {
												try { channelVideoCount = Integer.parseInt(videoCountText.getJSONObject(0).getString("text")); } catch (Exception ex) { ex.printStackTrace(); }
											}
										}

										// There is no has() check here, so an entry without
										// subscriberCountText throws and is skipped.
										String channelSubscribers = item.getJSONObject("subscriberCountText").getString("simpleText");

										ChannelItem channelItem = new ChannelItem();
										channelItem.setChannelId(channelId);
										channelItem.setChannelType(ChannelItem.TYPE_CHANNEL_ID);
										channelItem.setChannelTitle(channelTitle);
										channelItem.setChannelThumbnail(channelThumbnail);
										channelItem.setChannelDescription(channelDescription);
										channelItem.setChannelVideoCount(channelVideoCount);
										channelItem.setChannelSubscribers(channelSubscribers);
										// Runs one db lookup per entry on the background thread.
										// Results already saved therefore show as added.
										channelItem.setChannelAdded(db.getChannelItem(channelId) != null);

										result.add(channelItem);
									}
									catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								// Stops at the first script that yields at least one channel.
								// Otherwise later matching scripts are parsed too.
								if (result.size() > 0) {
									break;
								}
							}
						}
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<ChannelItem> list) {
			repeat++;

			// repeat starts at 0 for each page, and every empty result raises it. The first four
			// empty results lead to a retry in the else branch below. The fifth, with repeat at 5,
			// gives up. On later pages the shown results are kept and only the overlay is hidden.
			if ((list == null || list.size() <= 0) && repeat > 4) {
				// A keyword that finds nothing replaces the old results with the empty image.
				if (page == 1) {
					SearchActivity.this.list.clear();
					adapter.notifyDataSetChanged();
					lv.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
				}
				endLoading();
				return;
			}

			if (list != null && list.size() > 0) {
				if (SearchActivity.this.list == null) {
					SearchActivity.this.list = new ArrayList<>();
				}

				// Page 1 replaces the list contents, and later pages append to them.
				if (page == 1) {
					SearchActivity.this.list.clear();
				}

				SearchActivity.this.list.addAll(list);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				boolean isEmpty = (SearchActivity.this.list == null || SearchActivity.this.list.size() <= 0);
				lv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
				emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

				if (!isEmpty && page == 1) {
					// Scrolling back to the start only on page 1 keeps the position when a later
					// page is appended.
					lv.scrollToPosition(0);
				}

				endLoading();
			}
			else {
				// Retries with the same keyword and page. endLoading is not called here, so the
				// overlay stays visible and blocks scroll-triggered loads in the meantime.
				new startSearch().execute(keyword);
			}
		}
	}

	/**
	 * Builds ChannelItems from a JSON array string, each flagged by a db lookup. It merges them
	 * into the list with the same page-1-replace rule as startSearch, but without retries and
	 * without scrolling back. An unparsable string returns null, which only hides the overlay.
	 */
	class getSearchList extends AsyncTask<String, Void, ArrayList<ChannelItem>> {
		@Override
		protected ArrayList<ChannelItem> doInBackground(String... strings) {
			String data = strings[0];
			if (data == null) {
				return null;
			}

			ArrayList<ChannelItem> result = new ArrayList<>();

			try {
				JSONArray list = new JSONArray(data);

				for (int i=0; i<list.length(); i++) {
					JSONObject object = list.getJSONObject(i);
					if (object != null) {
						ChannelItem item = new ChannelItem(object);
						item.setChannelAdded(db.getChannelItem(item.getChannelId()) != null);
						result.add(item);
					}
				}

				return result;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ChannelItem> result) {
			super.onPostExecute(result);

			if (result != null && result.size() > 0) {
				if (list == null) {
					list = new ArrayList<>();
				}

				if (page == 1) {
					list.clear();
				}

				list.addAll(result);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				boolean isEmpty = (list == null || list.size() <= 0);
				lv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
				emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

				endLoading();
			}
			else {
				endLoading();
			}
		}
	}
}
