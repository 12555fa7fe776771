package com.torbedor.iReader.read.Search;

/**
 * One hit of a full-text search: the engine positions where it starts and ends and the summary text
 * around it.
 */
public class SearchItem {
    public String mSearchPositionS;
    public String mSearchPositionE;
    public String mSearchSummary;
}
