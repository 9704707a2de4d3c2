/*
 * Runs MainActivity under Robolectric and replays a JSON array of inputs from the "input" system
 * property, printing the URL the WebView loaded, each activity started in reply to an input, and
 * any script the app evaluated in the page. device builds the activity, start runs it through
 * setup, and send delivers one input and drains every looper before reading the reply, so each
 * input's effects are complete before the next is sent. MainActivityTest reuses device, start and
 * send.
 */
package com.teltetix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The start: MainActivity on Robolectric, handed -Dinput, a JSON array of the page's messages and "back". */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

  /**
   * Sets the WebView package the shadow reports as current, then returns the controller unstarted
   * so callers can run lifecycle steps one at a time.
   */
  static ActivityController<MainActivity> device() {
    PackageInfo webView = new PackageInfo();
    webView.packageName = "com.google.android.webview";
    webView.versionName = "130.0";
    ShadowWebView.setCurrentWebViewPackage(webView);
    return Robolectric.buildActivity(MainActivity.class);
  }

  static MainActivity start() {
    return device().setup().get();
  }

  /** Returns the script that the app evaluated in the page in reply, if any. */
  static String send(MainActivity activity, Object input) {
    WebView webView = activity.getBridge().getWebView();
    // Clears the last evaluated script so that a reply from an earlier input is not returned
    // again; a null result means this input produced no evaluation.
    ReflectionHelpers.setField(shadowOf(webView), "lastEvaluatedJavascript", null);
    if ("back".equals(input)) activity.getOnBackPressedDispatcher().onBackPressed();
    else ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(input.toString());
    // Idles every looper and then the main one, so work posted elsewhere and anything it queues
    // back on the main looper runs before the result is read.
    for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    ShadowLooper.idleMainLooper();
    return shadowOf(webView).getLastEvaluatedJavascript();
  }

  static String describe(Intent intent) {
    String text = intent.getAction();
    // An intent without extras yields just its action, and an Intent extra is printed in brackets,
    // as in "A k=[B]".
    Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
    for (String key : extras.keySet()) {
      Object value = extras.get(key);
      text += " " + key + "=" + (value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
    }
    return text;
  }

  @Test
  public void run() throws Exception {
    MainActivity activity = start();
    System.out.println("loaded " + shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
    // With no property the array is empty and nothing is sent; each element is either the string
    // "back" or an object whose text is posted to the bridge.
    JSONArray inputs = new JSONArray(System.getProperty("input", "[]"));
    for (int i = 0; i < inputs.length(); i++) {
      String script = send(activity, inputs.get(i));
      // Drains every activity this input started, so none is reported under a later input.
      for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
        System.out.println("started " + describe(started));
      }
      if (script != null) System.out.println("evaluated " + script);
    }
  }
}
