// Stand-in for the Baidu Search SDK interface OnGetSuggestionResultListener: receives the answer to
// SuggestionSearch.requestSuggestion. Not the maker's code.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
