package com.iflytek.playnotification.detail;

/**
 * The list page a playing ring was started from, which a play notification leads back to. The app
 * shows no play notification, so no page is described yet.
 */
public class DetailPage {
}
