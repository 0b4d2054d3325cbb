package com.alrefen.coloryourcall.Services;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. Its presence is what lets the package appear among the enabled
 * notification listeners that SplashActivity checks; it reacts to no notification.
 */
public class MainGrantPermissionService extends NotificationListenerService {
}
