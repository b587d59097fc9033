package app.inject.modules

object CacheKeys {
    val ACCOUNT_KEY: l.c.d.m.c = l.c.d.m.b.e("account")
    val SETTING_KEY: l.c.d.m.c = l.c.d.m.b.e("setting")
    val RECORD_KEY: l.c.d.m.c = l.c.d.m.b.e("record")
}
