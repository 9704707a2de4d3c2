/*
 * Exposes a share method to the web layer. It checks the text, builds a plain-text send intent
 * with an optional subject, and opens the system chooser, resolving once the chooser starts.
 */
package com.teltetix;

import android.content.Intent;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "TeltetixShare")
public class NativeSharePlugin extends Plugin {

  @PluginMethod
  public void share(PluginCall call) {
    String text = call.getString("text");
    // Null, empty or whitespace-only text is rejected before any intent is built: "  " fails,
    // while "  hi  " is sent as "hi".
    if (text == null || text.trim().isEmpty()) {
      call.reject("\u0645\u062a\u0646 \u0627\u0634\u062a\u0631\u0627\u06a9\u200c\u06af\u0630\u0627\u0631\u06cc \u062e\u0627\u0644\u06cc \u0627\u0633\u062a");
      return;
    }
    String title = call.getString("title", "");
    String dialogTitle = call.getString("dialogTitle", "\u0627\u0634\u062a\u0631\u0627\u06a9\u200c\u06af\u0630\u0627\u0631\u06cc");

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, text.trim());
    // A title is attached as the trimmed subject only when it holds non-whitespace text.
    if (title != null && !title.trim().isEmpty()) {
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, title.trim());
    }

    Intent chooser = Intent.createChooser(shareIntent, dialogTitle);
    chooser.addCategory(Intent.CATEGORY_DEFAULT);
    try {
      getActivity().startActivity(chooser);
      // Resolves as soon as the chooser opens, so it can't report whether the user shared or
      // cancelled.
      call.resolve();
    } catch (Exception e) {
      call.reject("\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u0645\u0646\u0648\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9\u200c\u06af\u0630\u0627\u0631\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f", e);
    }
  }
}
