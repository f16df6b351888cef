/*
 * Groups three mutable strings that are compared and copied by value as a data class.
 */
package com.lorvefen.wizl3.model

data class PreviewStyleModel (
    var linkIcon: String,
    var linkStyle: String,
    var codeVersion: String,
)
