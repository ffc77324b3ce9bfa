package net.renreTro.treeview.demo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the help page from the assets that the extra "help" names; Back returns to the caller. */
public class HelpViewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        setContentView(webView);
        // The extra is a file name under assets, such as help-en.html in the menu test.
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("help"));
    }
}
