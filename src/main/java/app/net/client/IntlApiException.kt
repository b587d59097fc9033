package app.net.client

import app.exception.ApiException

/**
 * 接口返回 code 非 0 时抛出；[responseValue] 为接口返回的外层数据
 */
class IntlApiException(val responseValue: Response) :
    ApiException(responseValue.code, message = responseValue.message)
