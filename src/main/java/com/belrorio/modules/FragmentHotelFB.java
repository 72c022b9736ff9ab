/*
 * Loads one of two hotel web pages in a WebView, picking the URL string resource by the "hotel"
 * argument, with anything but the nevicata constant getting the cometa page. While the WebView has
 * history, Back steps through it by posting a message to a Handler, which then calls goBack.
 * Otherwise Back goes to the activity and pops the fragment.
 */
package com.belrorio.modules;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrorio.R;
import com.belrorio.util.SysConfig;

public class FragmentHotelFB extends Fragment {

	private View rootView;
	private Context mContext;
	WebView webView1;

	String hotel = "nevicata";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView =  inflater.inflate(R.layout.fragment_fb, container, false);

		if(getArguments() != null){
			if(getArguments().containsKey("hotel")){
				hotel = getArguments().getString("hotel");}
		}
		
		boot();
		return rootView;
	}

	protected void boot(){
		webView1 = rootView.findViewById(R.id.webView1);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView1.setWebViewClient(new WebViewClient());
		// Scale 1 percent, clamped by the WebView to its minimum, together with the wide viewport
		// opens the page fully zoomed out.
		webView1.setInitialScale(1);
		webView1.getSettings().setBuiltInZoomControls(true);
		webView1.getSettings().setUseWideViewPort(true);
		webView1.getSettings().setJavaScriptEnabled(true);
		
		// Cache mode is set only on KitKat and later; LOAD_CACHE_ELSE_NETWORK serves a cached
		// copy, even a stale one, before going to the network.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 webView1.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		if(hotel.equals(SysConfig.CONSTANT_NEVICATA_NAME)){
			webView1.loadUrl(getResources().getString(R.string.nevicata_url));
		} else {
			webView1.loadUrl(getResources().getString(R.string.cometa_url));
		}

		
		// While the page has history, pressing Back steps back in it once and is consumed.
		// Otherwise false lets the activity handle Back as usual.
		webView1.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView1.canGoBack()) {
                    // goBack runs on a later pass of the handler's message loop rather than inside
                    // the key callback.
                    handler.sendEmptyMessage(WEBVIEW_REFRESH);
                    consumed = true;
                } else {
                    consumed = false;
                }
                return consumed;
            }
        });
    }
	/**
	 * Only message code the handler acts on.
	 */
	private static final int WEBVIEW_REFRESH = 1;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread building the
     * fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Any other message code is ignored.
            switch (msg.what) {
            case WEBVIEW_REFRESH:
                webViewGoBack();
                break;
            }
        }
    };
    private void webViewGoBack() {
        webView1.goBack();
    }
}
