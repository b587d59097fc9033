package app.net.client

/**
 * 接口基础地址，以 "/" 结尾；取自 manifest meta-data "app.baseUrl"
 */
class HttpConfig(val url: String)
