/*
 * Tracks a paged list's loading progress: the first load, loaded data, loading further pages, or a
 * failure with its exception.
 */
package com.selvazo.dating.common

sealed class ViewStatePageData {
    object InitLoading : ViewStatePageData()
    object DataLoaded : ViewStatePageData()
    object LoadAfter : ViewStatePageData()
    class Error(val error: Throwable) : ViewStatePageData()
}
