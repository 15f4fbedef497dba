/*
 * Shows one help page from the app's bundled HTML assets in a WebView and titles the action bar
 * with a caption passed by the caller. On a fresh start the page name and title arrive as the
 * intent extras pref_name and pref_title. After the activity is recreated they come back from the
 * saved state bundle, so onSaveInstanceState and onCreate must use the same keys. Page scripts can
 * call into the activity under the name One2One, and the action bar's home button acts as Back.
 */
package org.brilerix.one2one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public class AboutActivity extends ActionBarActivity {
	private WebView mWebView;
    private String prefPage;
    private String prefTitle;
	private static final String HTML_ROOT = "file:///android_asset/Data/Help/";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

        Intent intent = getIntent();

        mWebView = (WebView) findViewById(R.id.webview_about);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setLightTouchEnabled(true);   
        settings.setJavaScriptEnabled(true);
        // The help page's script hands the selected text to getSelectedText.
        mWebView.addJavascriptInterface(this, "One2One");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_action_settings_dark);

        // A null bundle means a fresh start, so the values come from the intent; with no extras at
        // all both fall back to empty strings.
        if (savedInstanceState == null) {
            Bundle extras = intent.getExtras();
            if(extras == null) {
                prefPage = "";
                prefTitle = "";
            }else{
                prefPage = extras.getString("pref_name");
                prefTitle = extras.getString("pref_title");
            }
        } else {
            // onSaveInstanceState stores these with putString; reading them back with
            // getSerializable works because String is Serializable.
            prefPage = (String) savedInstanceState.getSerializable("pref_name");
            prefTitle = (String) savedInstanceState.getSerializable("pref_title");
        }

        loadPage(prefPage, prefTitle);
    }

    private void loadPage(String prefPageLocal, String prefTitleLocal) {
        if(mWebView != null){
            getSupportActionBar().setTitle(prefTitleLocal);
            // An empty page name still sets the title but loads no page.
            if (!prefPageLocal.equals("")) {
                mWebView.loadUrl(HTML_ROOT + prefPageLocal + ".html");
            }
        }
    }

	@Override protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("pref_name", prefPage);
	    outState.putString("pref_title", prefTitle);
	}

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
             case android.R.id.home:
                 super.onBackPressed();
                 return true;
             default:
                 return super.onOptionsItemSelected(item);
         }
     }
         /**
          * The annotation is what exposes this method to page scripts on newer Android versions;
          * the text passed in is shown as a long toast.
          */
         @JavascriptInterface
         public void getSelectedText(String text) {
                 Toast.makeText(AboutActivity.this, text, Toast.LENGTH_LONG).show();
         }
}
