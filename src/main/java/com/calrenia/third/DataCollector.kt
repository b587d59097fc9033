package com.calrenia.third

/**
 * The name the screens use for the app's tracker.
 */
typealias DataCollector = app.analytics.Tracker
