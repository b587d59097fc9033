package com.calrenia.third

/**
 * The name the launch flow uses for the analytics set-up, started once the user consents.
 */
typealias Third = app.analytics.SensorsAnalytics
