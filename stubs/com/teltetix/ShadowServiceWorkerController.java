// Stand-in for the device: Robolectric has no ServiceWorkerController, so Capacitor gets one that does nothing.
package com.teltetix;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

  @Implementation
  protected static ServiceWorkerController getInstance() {
    return new ServiceWorkerController() {
      public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
        return null;
      }

      public void setServiceWorkerClient(ServiceWorkerClient client) {}
    };
  }
}
