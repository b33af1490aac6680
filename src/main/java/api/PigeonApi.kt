/*
 * Declares one operation that gives the empty result for a request.
 */
package api

import requests.Request

interface PigeonApi {
    fun emptyResult(request: Request): Any
}
