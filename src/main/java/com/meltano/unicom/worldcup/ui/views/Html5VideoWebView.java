/*
 * A JavaScript-enabled WebView that shows HTML5 video full screen by moving the player's custom
 * view into a container. initFullView supplies that container together with the normal-layout
 * view, and without both views the full-screen callbacks change nothing. Showing the video hides
 * the normal view and this WebView and reveals the container; exitFullScreen undoes this and
 * notifies the page through the saved callback.
 */
package com.meltano.unicom.worldcup.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class Html5VideoWebView extends WebView {

	private ViewGroup full_view;
	private View noFull_view;
	private WebChromeClient.CustomViewCallback mcallBack;

	public Html5VideoWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSetting();
	}

	public Html5VideoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSetting();
	}

	public Html5VideoWebView(Context context) {
		super(context);
		initSetting();
	}

	public void initFullView(View noFull_view, ViewGroup full_view) {
		this.noFull_view = noFull_view;
		this.full_view = full_view;
	}
	
	public void initSetting() {
		this.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				if (full_view != null && noFull_view != null) {
					// Layouts are swapped only while the container is hidden, so a second show
					// request during full screen adds no view but still replaces the saved
					// callback.
					if (full_view.getVisibility() == GONE) {
						noFull_view.setVisibility(View.GONE);
						setVisibility(View.GONE);
						full_view.setVisibility(View.VISIBLE);
						full_view.addView(view);
					}
					mcallBack = callback;
				}
			}

			@Override
			public void onHideCustomView() {
				exitFullScreen();
			}

			@Override
			public View getVideoLoadingProgressView() {
				return new ProgressBar(getContext());
			}
		});
		
		WebSettings ws = this.getSettings();
		ws.setJavaScriptEnabled(true);
		this.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every navigation inside this view.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * Returns true only if full screen was showing and has now been closed; otherwise nothing
	 * changes.
	 */
	public boolean exitFullScreen() {
		if (full_view != null && noFull_view != null 
				&& full_view.getVisibility() == VISIBLE) {
			if (mcallBack != null) {
				// Tells the page that the custom view is gone, and clears the callback so it is
				// called only once per full-screen session.
				mcallBack.onCustomViewHidden();
				mcallBack = null;
			}
			full_view.removeAllViews();
			full_view.setVisibility(View.GONE);
			noFull_view.setVisibility(VISIBLE);
			setVisibility(VISIBLE);
			return true;
		}
		return false;
	}
	
	@Override
	public void destroy() {
		if (full_view != null) {
			mcallBack = null;
			full_view = null;
			noFull_view = null;
		}
		super.destroy();
	}
}
