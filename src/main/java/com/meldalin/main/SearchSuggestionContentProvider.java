/*
 * Answers search-suggestion queries from an in-memory list of terms set through setSearchTerms,
 * matching the last segment of the query URI without regard to case. Matches come back in a
 * MatrixCursor, with exact matches first, then prefix matches, then substring matches. Writes are
 * ignored: insert returns null, and update and delete report zero rows.
 */
package com.meldalin.main;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;

public class SearchSuggestionContentProvider extends ContentProvider {

    /**
     * Static, so all provider instances share the last array given; until one is set, query
     * returns an empty cursor.
     */
    private static String[] searchTerms = null;

    public static void setSearchTerms(String[] st) {
        // The caller's array is stored and lowercased in place, not copied, so the caller sees the
        // lowercased values; the array and its entries must be non-null.
        searchTerms = st;
        for (int i = 0; i < searchTerms.length; i++) {
            searchTerms[i] = searchTerms[i].toLowerCase();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "text/html";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String[] columnNames = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        if (searchTerms != null) {
            // Takes the text after the last slash of the encoded path; for example, a path ending
            // in "/Red%20Shoes" yields "red%20shoes", which is decoded below to "red shoes".
            String query = uri.getEncodedPath().substring(uri.getEncodedPath().lastIndexOf('/') + 1).toLowerCase();

            // Decode percent-escaped characters of the (still encoded) path segment.
            query = Uri.decode(query);

            // exact match, prefix match, any match
            ArrayList<Integer> exactMatchIndices = new ArrayList<Integer>();
            ArrayList<Integer> prefixIndices = new ArrayList<Integer>();
            ArrayList<Integer> anyMatchIndices = new ArrayList<Integer>();

            // The else-if chain puts each term in at most one list. With the terms "shoe", "shoes"
            // and "red shoes" and the query "shoe", index 0 is exact, index 1 is a prefix match
            // and index 2 is a substring match. An empty query makes every term a prefix match, or
            // an exact match if the term itself is empty.
            for (int i = 0; i < searchTerms.length; i++) {
                if (searchTerms[i].contentEquals(query)) {
                    exactMatchIndices.add(i);
                } else if (searchTerms[i].startsWith(query)) {
                    prefixIndices.add(i);
                } else if (searchTerms[i].contains(query)) {
                    anyMatchIndices.add(i);
                }
            }

            for (int i = 0; i < exactMatchIndices.size(); i++) {
                int matchIndex = exactMatchIndices.get(i);
                // The term's array index serves as _id, and the term fills both the display column
                // and the intent-data column that a chosen suggestion carries.
                Object[] row = {matchIndex, searchTerms[matchIndex], searchTerms[matchIndex]};
                cursor.addRow(row);
            }

            for (int i = 0; i < prefixIndices.size(); i++) {
                int matchIndex = prefixIndices.get(i);
                Object[] row = {matchIndex, searchTerms[matchIndex], searchTerms[matchIndex]};
                cursor.addRow(row);
            }
            for (int i = 0; i < anyMatchIndices.size(); i++) {
                int matchIndex = anyMatchIndices.get(i);
                Object[] row = {matchIndex, searchTerms[matchIndex], searchTerms[matchIndex]};
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
