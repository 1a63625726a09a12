/*
 * This activity reads a text split into chapters. It builds a catalog of buttons from
 * Constants.strCatalog, shows the chosen chapter's text in a scroll view, and swaps between the
 * catalog and text views. The chapter, scroll offset and percent read are stored through Utils by
 * saveState and restored by estimateContinue. Volume keys turn pages by screenHeight less
 * adBarHeight.
 */
package com.nortavio.txtbrowser.baoxiaoh;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavio.txtbrowser.utils.Constants;
import com.nortavio.txtbrowser.utils.ReadTxt;
import com.nortavio.txtbrowser.utils.Utils;
import com.mobclick.android.MobclickAgent;
import com.wiyun.ad.AdView;

import java.io.IOException;

public class TxtBrowser extends Activity implements View.OnClickListener {
	private TextView content;
	private ScrollView mTextScroll = null;
	private ScrollView mCatalogScroll = null;

	/**
	 * Index into Constants.catalog of the chapter shown. estimateContinue sets it from Utils, so
	 * it is -1 when no chapter was saved.
	 */
	private int mCurrentPage = 0;
	/**
	 * Set only by onClick and never cleared, so leaving before any tap keeps the earlier saved
	 * position untouched.
	 */
	private boolean isSave = false;

	float downY = 0;
	int screenHeight = 0;
	int adBarHeight = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局
		setContentView(R.layout.main);
		// 计算广告条的高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Ad bar height is 50dp in pixels, rounded up; at density 1.5 it is 75. screenHeight is
		// the display height less 25dp and 20 px more; an 800 px display at density 1.5 gives 800
		// - 38 - 20 = 742.
		adBarHeight = (int) Math.ceil(50.0f * dm.density);

		// 计算屏幕的高度
		screenHeight = getWindowManager().getDefaultDisplay().getHeight()
				- (int) Math.ceil(25.f * dm.density) - 20;
		// 赋初值
		content = findViewById(R.id.content);
		mTextScroll = findViewById(R.id.scroll);
		mCatalogScroll = findViewById(R.id.catalog);
		// 获取目录
		if (Constants.catalog.size() == 0) {
			// The catalog is read only when the static list is empty, so a recreated activity
			// reuses it. An IOException is only printed and leaves the list as it was.
			try {
				new ReadTxt().setCatalog(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This runs after the catalog is filled, because it reads Constants.catalog at the saved
		// index.
		estimateContinue();
		// 添加按钮至目录
		int textIndex = 0;
		LinearLayout ll = findViewById(R.id.catalog_layout);
		// Entries containing "+" get an ImageView with id 65536 + i. All other entries get Buttons
		// numbered 0, 1, 2 in order, skipping images, and onClick uses that id as the catalog
		// index. For ["A", "+x", "B"], the buttons get ids 0 and 1 and the image gets 65538.
		for (int i = 0; i < Constants.strCatalog.size(); i++) {
			if (Constants.strCatalog.get(i).indexOf("+") != -1) {
				ImageView image = new ImageView(this);
				image.setId(65536 + i);
				ll.addView(image);
			} else {
				Button btn = new Button(this);
				btn.setText(Constants.strCatalog.get(i));
				btn.setTextColor(Color.WHITE);
				btn.setId(textIndex);
				btn.setHeight(LayoutParams.WRAP_CONTENT);
				btn.setWidth(LayoutParams.FILL_PARENT);
				btn.setBackgroundResource(R.drawable.button_bg);
				textIndex++;
				btn.setOnClickListener(this);
				btn.setGravity(Gravity.CENTER_VERTICAL);
				ll.addView(btn);
			}
		}

		// 上一章按钮初始化
		findViewById(R.id.previous_chapter).setOnClickListener(this);
		// 返回目录按钮初始化
		findViewById(R.id.go_catalog).setOnClickListener(this);
		// 下一章按钮初始化
		findViewById(R.id.next_chapter).setOnClickListener(this);

		// 初始化广告条监听器
		AdView adView = findViewById(R.id.ad_view);
		adView.setListener(new AdView.AdListener() {

			// Hides the ad area and removes both scroll views' bottom margin. Zeroing adBarHeight
			// makes each volume-key page the full screenHeight.
			@Override
			public void onAdLoadFailed() {
				findViewById(R.id.ad_view_layout).setVisibility(
						View.INVISIBLE);
				LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.bottomMargin = 0;
				mTextScroll.setLayoutParams(params);
				mCatalogScroll.setLayoutParams(params);
				adBarHeight = 0;
			}

			@Override
			public void onAdLoaded() {
			}

			// A clicked ad collapses the bar the same way as a failed load.
			@Override
			public void onAdClicked() {
				findViewById(R.id.ad_view_layout).setVisibility(
						View.INVISIBLE);
				LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.bottomMargin = 0;
				mTextScroll.setLayoutParams(params);
				mCatalogScroll.setLayoutParams(params);
				adBarHeight = 0;
			}

			@Override
			public void onExitButtonClicked() {
			}

		});

	}

	/**
	 * 初始化续读要用的一些变量
	 */
	private void estimateContinue() {
		// The continue button is hidden when no index was saved. Otherwise the saved chapter's
		// text is loaded into content now, so c_continue only has to scroll and switch views.
		Button cbtn = findViewById(R.id.c_continue);
		cbtn.setOnClickListener(this);
		mCurrentPage = Utils.getTxtIndex(TxtBrowser.this);
		if (mCurrentPage == -1) {
			cbtn.setVisibility(View.GONE);
		} else {
			content = findViewById(R.id.content);
			try {
				content.setText(new ReadTxt().getTxtContent(TxtBrowser.this,
						Constants.catalog.get(mCurrentPage)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			cbtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 处理目录、翻章与续读按钮的点击
	 */
	public void onClick(View v) {
		content = findViewById(R.id.content);
		// Stays true for catalog buttons, whose id is the chapter index. The previous and next
		// cases clear it because they have already moved mCurrentPage.
		boolean isLoadId = true;
		isSave = true;
		switch (v.getId()) {
		case R.id.previous_chapter:
			// At the first chapter, the user sees a toast and nothing is loaded or saved.
			if (mCurrentPage == 0) {
				Toast.makeText(
						TxtBrowser.this,
						TxtBrowser.this.getResources().getString(
								R.string.is_first_chapter), Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				mCurrentPage--;
				isLoadId = false;
			}
			break;

		case R.id.go_catalog:
			this.mCatalogScroll.setVisibility(View.VISIBLE);
			this.mTextScroll.setVisibility(View.GONE);
			saveState();
			return;

		case R.id.next_chapter:
			Log.e("size", "catalog size  " + Constants.catalog.size());
			// The last valid index is size - 1; past it, a toast is shown instead.
			if (mCurrentPage == Constants.catalog.size() - 1) {
				Toast.makeText(
						TxtBrowser.this,
						TxtBrowser.this.getResources().getString(
								R.string.is_last_chapter), Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				isLoadId = false;
				mCurrentPage++;
			}
			break;
		case R.id.c_continue:
			// Restores the saved scroll offset on text that estimateContinue already loaded. The
			// toast takes the chapter title from the catalog button whose id equals mCurrentPage.
			mTextScroll.scrollTo(0, Utils.getScrollY(TxtBrowser.this));
			mCatalogScroll.setVisibility(View.GONE);
			mTextScroll.setVisibility(View.VISIBLE);
			Toast.makeText(
					TxtBrowser.this,
					TxtBrowser.this.getResources().getString(
							R.string.toast_continue_chapter)
							+ " "
							+ ((Button) findViewById(mCurrentPage)).getText()
							+ "\n"
							+ TxtBrowser.this.getResources().getString(
									R.string.toast_continue_percent)
							+ Utils.getPercent(TxtBrowser.this),
					Toast.LENGTH_LONG).show();
			return;

		}
		if (isLoadId) {
			mCurrentPage = v.getId();
		}
		// A newly loaded chapter starts at the top, and the text view replaces the catalog.
		try {
			content.setText(new ReadTxt().getTxtContent(getBaseContext(),
					Constants.catalog.get(mCurrentPage)));
			mCatalogScroll.setVisibility(View.GONE);
			mTextScroll.setVisibility(View.VISIBLE);
			mTextScroll.scrollTo(0, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		saveState();
	}

	/**
	 * Back while reading returns to the catalog, shows the continue button, saves, and consumes
	 * the key. In any other view the default back handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mTextScroll.getVisibility() == View.VISIBLE) {
			mTextScroll.setVisibility(View.GONE);
			mCatalogScroll.setVisibility(View.VISIBLE);
			Button cbtn = findViewById(R.id.c_continue);
			cbtn.setVisibility(View.VISIBLE);
			saveState();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void saveState() {
		if (isSave) {
			// The scrollable distance is the main layout's measured height minus the visible
			// scroll view height.
			int scrollRange = findViewById(R.id.main_layout).getMeasuredHeight()- mTextScroll.getHeight();
			// Integer math, then division by 100.0, keeps two decimals: scrollY 300 and scrollRange
			// 1200 give 3000000 / 1200 = 2500, then 25.0. A chapter that fits has no range and
			// scrollY 0, so the divisor is at least 1 and it saves 0.0.
			String percent = String.valueOf(mTextScroll.getScrollY() * 10000 / Math.max(1, scrollRange) / 100.0);
			Utils.setPercent(TxtBrowser.this, percent);
			Utils.setScrollY(TxtBrowser.this, mTextScroll.getScrollY());
			Utils.setTxtIndex(TxtBrowser.this, mCurrentPage);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key press, volume up or down scrolls one page. With screenHeight 742 and adBarHeight
		// 75, that moves 667 px.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (mTextScroll != null) {
					mTextScroll.scrollTo(0, mTextScroll.getScrollY()
							- screenHeight + adBarHeight);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (mTextScroll != null) {
					mTextScroll.scrollTo(0, mTextScroll.getScrollY()
							+ screenHeight - adBarHeight);
					return true;
				}
				break;

			}
		}
		// The matching key releases are consumed too, so neither half of a volume press reaches
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
