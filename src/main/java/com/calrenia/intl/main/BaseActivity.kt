package com.calrenia.intl.main

import androidx.appcompat.app.AppCompatActivity

/**
 * 页面基类
 */
abstract class BaseActivity : AppCompatActivity()
