/*
 * Wraps a network result as a status, an untyped payload and an optional message.
 */
package com.lorvefen.wizl3.model

data class NetworkResponseModel(val status:Int, val data:Any?, val mes:String?) {
}
