/*
 * Shows and edits two stored settings: a time limit with four choices and an on/off control-limit
 * flag. Each radio click writes its choice straight to sp. onResume reads both values back and
 * checks the matching buttons, so the screen also reflects values changed elsewhere. The remaining
 * rows open a video page or a channel page through ACTION_VIEW, or start the history and channel
 * manager screens.
 */
package io.tm.k.drama.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import io.tm.k.drama.R;
import io.tm.k.drama.base.BaseActivity;
import io.tm.k.drama.common.Common;

public class SettingsActivity extends BaseActivity {
	/**
	 * Views
	 */
	RadioButton nonRButton;
	RadioButton limit1RButton;
	RadioButton limit2RButton;
	RadioButton limit3RButton;
	RadioButton offButton;
	RadioButton onButton;

	LinearLayout tutorialLayout;
	LinearLayout subscribeLayout;


	Button historyButton;
	Button channelManagerButton;


	/**
	 * Listeners
	 */
	View.OnClickListener limitButtonClickListener = v -> {
		// One listener serves all six radio buttons and decides by view id which setting to write.
		// Unknown ids change nothing.
		switch (v.getId()) {
			case R.id.radio_limit_none:
				sp.setTimeLimitSettings(Common.LIMIT_NONE);
				break;

			case R.id.radio_limit_1:
				sp.setTimeLimitSettings(Common.LIMIT_1);
				break;

			case R.id.radio_limit_2:
				sp.setTimeLimitSettings(Common.LIMIT_2);
				break;

			case R.id.radio_limit_3:
				sp.setTimeLimitSettings(Common.LIMIT_3);
				break;

			case R.id.radio_off:
				sp.setSettingsControlLimit(false);
				break;

			case R.id.radio_on:
				sp.setSettingsControlLimit(true);
				break;

			default: break;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		setData();
	}

	/** ------------------------------------------------------------------**
	 ** User Defined Methods
	 ** ------------------------------------------------------------------ **/
	private void initView() {
		// Header button
		fv(R.id.button_back).setOnClickListener(v -> finish());

		// Function
		nonRButton = fv(R.id.radio_limit_none);
		nonRButton.setOnClickListener(limitButtonClickListener);

		limit1RButton = fv(R.id.radio_limit_1);
		limit1RButton.setOnClickListener(limitButtonClickListener);

		limit2RButton = fv(R.id.radio_limit_2);
		limit2RButton.setOnClickListener(limitButtonClickListener);

		limit3RButton = fv(R.id.radio_limit_3);
		limit3RButton.setOnClickListener(limitButtonClickListener);

		offButton = fv(R.id.radio_off);
		offButton.setOnClickListener(limitButtonClickListener);

		onButton = fv(R.id.radio_on);
		onButton.setOnClickListener(limitButtonClickListener);

		// Tutorial
		tutorialLayout = fv(R.id.layout_tutorial);
		tutorialLayout.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=VIDEO_ID"))));

		// Subscribe
		subscribeLayout = fv(R.id.layout_subscribe);
		subscribeLayout.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"))));


		// History
		historyButton = fv(R.id.button_history);
		historyButton.setOnClickListener(v -> {
			startActivity(new Intent(this, HistoryActivity.class));
		});

		// Channel manager
		channelManagerButton = fv(R.id.button_channel_manager);
		channelManagerButton.setOnClickListener(v -> {
			startActivity(new Intent(this, ChannelManagerActivity.class));
		});
	}

	/**
	 * setChecked only updates the buttons. It does not fire the OnClickListener, so loading the
	 * values never writes them back to sp.
	 */
	private void setData() {
		int timeLimit = sp.getTimeLimitSettings();

		if (timeLimit == Common.LIMIT_NONE) {
			nonRButton.setChecked(true);
		}
		else {
			if (timeLimit == Common.LIMIT_1) {
				limit1RButton.setChecked(true);
			}
			else if (timeLimit == Common.LIMIT_2) {
				limit2RButton.setChecked(true);
			}
			else {
				limit3RButton.setChecked(true);
			}
		}

		boolean onOff = sp.isSettingsControlLimit();
		if (onOff) {
			onButton.setChecked(true);
		}
		else {
			offButton.setChecked(true);
		}
	}
}
