/*
 * Displays a web page selected by the content string. setupWebView first loads arguments into
 * content, maps content to a base url and a toolbar title, and may insert a language tag read from
 * remote config. It then configures and loads the WebView. Links followed inside the page are not
 * loaded in place. They go to openUrl, which either emits a Notifier channel event for links with
 * a given prefix or hands the link to another app through an Intent. The back key and the toolbar
 * home button both finish the activity.
 */
package com.milelia.screenrecorder.home.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import unnamed.AppUtils2;
import unnamed.BaseFragmentActivity;
import unnamed.CommonWebViewHelper;
import unnamed.ConfigParser;
import unnamed.DrawableIds;
import unnamed.Notifier;
import unnamed.PrefsHelper2;
import unnamed.ResourceIds2;
import unnamed.ResourceIds4;
import unnamed.ResourceIds9;
import unnamed.StringDecoder2;
import androidx.appcompat.app.ActionBar;

public class CommonWebViewAct extends BaseFragmentActivity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * This flag is shared across instances. When it is true, setupWebView also passes the page url
     * to openUrl once and then clears the flag.
     */
    private static boolean openOnLaunch = false;
    /**
     * Filled by CommonWebViewHelper.loadArguments. When it is still null afterwards, a default
     * value is used.
     */
    public String content;

    /**
     * Set from content in setupWebView, and possibly rewritten with a language tag before it is
     * loaded.
     */
    private String url ;

    public void openUrl(String link) {

        // Links with the matching prefix raise a Notifier event instead of leaving the app. Every
        // other link becomes an Intent with its data set to the parsed Uri.
        if(link != null && link.startsWith(StringDecoder2.a("", ""))) {
            Notifier.getInstance().channel(StringDecoder2.a("", "")).emit();
        } else {

            Uri uri = Uri.parse(link);
            Intent intent = new Intent(StringDecoder2.a("", ""));
            // NEW_TASK lets the target app open in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);

            // If no activity can handle the Intent, the exception is swallowed and the page stays
            // as it is.
            try{
                startActivity(intent);
            }
            catch (Exception e){
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Notifier.getInstance().register(this);

        setContentView(ResourceIds2.webViewLayout);

        setupWebView();

        // The light status bar flag makes the status bar icons dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setupWebView() {
        progressBar = findViewById(ResourceIds9.webProgressBar);
        webView = findViewById(ResourceIds9.webView);

        // This must run before the null check, because it is the step that may set content.
        CommonWebViewHelper.loadArguments(this);

        if(content == null) {
            content = StringDecoder2.a("", "");
        }

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds9.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator( DrawableIds.homeAsUpIndicator );

        // Languages assumed when the remote config has no entry for this page
        String defaultUrlLangs = null;
        // Each known content value sets url and a title. Only the third value supplies default
        // languages, so the other pages get a language tag only if remote config lists some.
        if(content.equals(StringDecoder2.a("", ""))) {
            url = StringDecoder2.a("", "");

            actionBar.setTitle( ResourceIds4.webPageTitle);
        } else if(content.equals(StringDecoder2.a("", ""))) {
            url = StringDecoder2.a("", "");

            actionBar.setTitle( ResourceIds4.webPageAltTitle);
        } else if(content.equals(StringDecoder2.a("", ""))) {
            url = StringDecoder2.a("", "");

            actionBar.setTitle( ResourceIds4.webPageLocalizedTitle);
            defaultUrlLangs = StringDecoder2.a("",
                    "");
        }

        // The config key is a fixed prefix followed by content, so each page can have its own
        // language list.
        String urlLangsStr = ConfigParser.getInstance().getString(StringDecoder2.a("", "") + content, defaultUrlLangs);

        if(!TextUtils.isEmpty(urlLangsStr)) {
            String[] urlLangs = urlLangsStr.split(StringDecoder2.a("", ""));

            // The locale comes from the saved language index. If it is null, no language tag is
            // added.
            Locale locale = AppUtils2.localeForIndex(this, PrefsHelper2.getSavedInt());
            if(urlLangs.length > 0 && locale != null) {
                String lang = locale.getLanguage();
                String langcc = lang + StringDecoder2.a("", "") + locale.getCountry();
                for (String urlLang : urlLangs) {
                    // An entry matches either the bare language or the language joined to the
                    // country by the decoded separator, ignoring case. The first matching entry
                    // wins because of the break.
                    if (lang.equalsIgnoreCase(urlLang) || langcc.equalsIgnoreCase(urlLang)) {
                        String langStr = urlLang;

                        // Insert the language before the file extension
                        int dotIndex = url.lastIndexOf('.');
                        // The tag is inserted at the last dot, so "a/page.html" with entry "de"
                        // becomes "a/page" + separator + "de" + ".html". With no dot, url is left
                        // unchanged.
                        if (dotIndex >= 0) {
                            url = url.substring(0, dotIndex) + StringDecoder2.a("", "") + langStr + url.substring(dotIndex);
                        }
                        break;
                    }
                }
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Hide the bar once the page has loaded
                if (progress == 100) {
                    // The bar is hidden at 100 and never shown again.
                    progressBar.setVisibility(View.GONE);
                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the link itself. Only the initial
                // loadUrl shows content here, and every later navigation goes to openUrl.
                openUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Passwords and form data entered in the page are not saved.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true) ;

        webView.loadUrl(url);

        if(openOnLaunch) {
            openUrl(url);
            openOnLaunch = false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly rather than stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once the activity is finishing, menu selections are ignored.
        if(isFinishing() ){
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The null check covers callbacks that arrive before setupWebView has assigned webView.
        // The WebView's own onPause and onResume pause and resume its processing.
        if(webView!=null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(webView!=null) {
            webView.onResume();
        }
    }
}
