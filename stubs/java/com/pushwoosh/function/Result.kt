// Stand-in for the Pushwoosh SDK's com.pushwoosh.function.Result, which no registry serves: the
// outcome of a call, its data or the exception that failed it.
package com.pushwoosh.function

class Result<T>(val data: T?, val exception: Exception?) {
    val isSuccess: Boolean
        get() = exception == null
}
