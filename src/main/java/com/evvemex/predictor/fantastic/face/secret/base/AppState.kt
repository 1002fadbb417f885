/*
 * Holds one shared text and one shared label as process-wide strings.
 */
package com.evvemex.predictor.fantastic.face.secret.base

object AppState {
    var sharedText: String = ""
    var sharedLabel: String = ""
}
