/*
 * Hosts the Capacitor bridge. It registers the share plugin, plus any optional plugins found by
 * class name, before the bridge starts. It then sends every hardware back press to a JavaScript
 * hook, and turns off the WebView's forced dark rendering on each start.
 */
package com.teltetix;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;

public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Plugins must be registered before super.onCreate, where BridgeActivity builds the bridge; a
    // plugin registered later would be missing from it.
    registerPlugin(NativeSharePlugin.class);
    registerDistributionPlugins();
    super.onCreate(savedInstanceState);
    installHardwareBackHandler();
  }

  private void installHardwareBackHandler() {
    // The callback is enabled and never disabled, so the system's default back action never runs
    // and the page decides what back does.
    getOnBackPressedDispatcher().addCallback(
        this,
        new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            dispatchHardwareBackToWeb();
          }
        }
    );
  }

  private void dispatchHardwareBackToWeb() {
    if (getBridge() == null) return;

    WebView webView = getBridge().getWebView();
    if (webView == null) return;

    // The script calls window.__ravimanHardwareBack only if the page defines it and swallows any
    // error it throws, so a page without the hook ignores back.
    webView.evaluateJavascript(
        "(function(){try{if(window.__ravimanHardwareBack){window.__ravimanHardwareBack();}}catch(e){}})()",
        null
    );
  }

  private void registerDistributionPlugins() {
    registerPluginIfPresent("com.teltetix.BazaarReviewPlugin");
    registerPluginIfPresent("com.teltetix.MyketBillingPlugin");
  }

  /**
   * Loading by name lets builds without the class still run; a missing class is skipped silently.
   */
  private void registerPluginIfPresent(String className) {
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Plugin> pluginClass = (Class<? extends Plugin>) Class.forName(className);
      registerPlugin(pluginClass);
    } catch (ClassNotFoundException ignored) {
      // Plugin is not bundled in this build.
    }
  }

  /**
   * Keeps the WebView from applying automatic dark rendering.
   */
  @Override
  public void onStart() {
    super.onStart();
    disableWebViewForceDark();
  }

  private void disableWebViewForceDark() {
    // setForceDark exists only from API 29, so older devices skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      WebView webView = getBridge().getWebView();
      if (webView != null) {
        webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
      }
    }
  }
}
