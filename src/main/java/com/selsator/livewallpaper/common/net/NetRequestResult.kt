package com.selsator.livewallpaper.common.net

/** The result of a request under the name the login code gives it. */
typealias NetRequestResult = RequestResult
