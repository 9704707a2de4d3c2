/*
 * Tests MainActivity under Robolectric through Launcher's helpers: that setup registers the
 * TeltetixShare plugin and loads the local URL, that a share call starts a chooser or returns an
 * error, that a back press runs a page handler without finishing the activity, and that starting
 * the activity turns force dark off.
 */
package com.teltetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Single quotes are swapped for double quotes so JSON can be written unescaped, which means
   * option values cannot contain an apostrophe; the result is the reply script, searched for
   * "success" or "error".
   */
  static String share(MainActivity activity, String options) {
    return Launcher.send(activity, ("{'type':'message','callbackId':'7','pluginId':'TeltetixShare','methodName':'share',"
        + "'options':" + options + "}").replace('\'', '"'));
  }

  @Test
  public void startLoadsTheAppWithTheSharePlugin() {
    MainActivity activity = Launcher.start();
    assertNotNull(activity.getBridge().getPlugin("TeltetixShare"));
    assertEquals("https://localhost", shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
  }

  @Test
  public void shareStartsTheChooserWithTrimmedTextAndSubject() {
    MainActivity activity = Launcher.start();
    // Text and title are trimmed: "  some text " becomes "some text" and " t " becomes the subject
    // "t".
    assertTrue(share(activity, "{'text':'  some text ','title':' t '}").contains("\"success\":true"));
    Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertTrue(chooser.hasCategory(Intent.CATEGORY_DEFAULT));
    // With no dialogTitle the chooser gets this fixed title.
    assertEquals("\u0627\u0634\u062a\u0631\u0627\u06a9\u200c\u06af\u0630\u0627\u0631\u06cc", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals(Intent.ACTION_SEND + " text/plain some text t", send.getAction() + " " + send.getType() + " "
        + send.getStringExtra(Intent.EXTRA_TEXT) + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));

    // A title that trims to empty adds no subject, and dialogTitle replaces the fixed chooser
    // title.
    share(activity, "{'text':'x','title':' ','dialogTitle':'d'}");
    chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals("d", chooser.getStringExtra(Intent.EXTRA_TITLE));
    assertFalse(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).hasExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void shareRefusesBlankTextAndAFailedLaunch() {
    MainActivity activity = Launcher.start();
    // The escaped \t reaches the JSON as a tab, so the text is all whitespace and is refused
    // before any activity starts.
    assertTrue(share(activity, "{'text':' \\t '}").contains("\"error\":{\"message\":\"\u0645\u062a\u0646"));
    assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

    // With activity checking on, a start that no installed activity can handle fails, so this
    // share reaches the launch-failure error instead.
    shadowOf(activity.getApplication()).checkActivities(true);
    assertTrue(share(activity, "{'text':'x'}").contains("\"error\":{\"message\":\"\u0628\u0627\u0632"));
  }

  @Test
  public void backCallsThePageHandlerAndKeepsTheActivity() {
    MainActivity activity = Launcher.start();
    // The back press evaluates a script that calls the page's handler only if it exists and
    // ignores any error it throws.
    assertEquals("(function(){try{if(window.__ravimanHardwareBack){window.__ravimanHardwareBack();}}catch(e){}})()",
        Launcher.send(activity, "back"));
    assertFalse(activity.isFinishing());
  }

  @Test
  public void startTurnsForceDarkOff() {
    // Only create is run, so force dark can be turned on before start has to turn it back off.
    ActivityController<MainActivity> controller = Launcher.device().create();
    WebSettings settings = controller.get().getBridge().getWebView().getSettings();
    settings.setForceDark(WebSettings.FORCE_DARK_ON);
    controller.start();
    assertEquals(WebSettings.FORCE_DARK_OFF, settings.getForceDark());
  }
}
