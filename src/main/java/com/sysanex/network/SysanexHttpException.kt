package com.sysanex.network

/** A reply whose HTTP status the call did not accept; [errorCode] is the body's "error" value. */
class SysanexHttpException(
    val statusCode: Int,
    message: String,
    val errorCode: String?,
) : Exception(message)
