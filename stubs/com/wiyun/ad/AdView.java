/*
 * Stand-in for the WiYun ad SDK's banner view, which is not served here. There is no ad server:
 * once attached to a window the view reports a failed load, and a click on it reports a click.
 * It draws a plain solid placeholder while it shows.
 */
package com.wiyun.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public interface AdListener {
		void onAdLoadFailed();

		void onAdLoaded();

		void onAdClicked();

		void onExitButtonClicked();
	}

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onAdClicked();
			}
		});
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// No ad server answers, so the load fails once the view is on screen.
		post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdLoadFailed();
			}
		});
	}
}
