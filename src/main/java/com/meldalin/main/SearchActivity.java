/*
 * Shows product search results. Each search intent, whether it starts the activity or arrives
 * later, becomes a listing URL and a filter URL for a new Fragment_ProductList that replaces the
 * one in the result container. Queries are also recorded through SearchRecentSuggestions under
 * SearchSuggestionProvider's authority and mode, so they come back as recent suggestions.
 */
package com.meldalin.main;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v7.app.ActionBar;

public class SearchActivity extends BaseActivity {

    private SearchRecentSuggestions suggestions;
    private Fragment_ProductList productListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        suggestions = new SearchRecentSuggestions(this,
                SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls see this search rather than the one
        // that started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Intents with any other action leave the current results unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (query == null) {
                // Falls back to the intent's data string when the query extra is missing.
                query = intent.getDataString();
            }

            suggestions.saveRecentQuery(query, null);

            // The query is URI-encoded before it is substituted, so "red shoes" becomes
            // "red%20shoes" in the keyword parameter.
            String url = "http://www.shop.example/code/index.php/categories/search?keyword=%query%&sort=score&issearch=1"
                    .replace("%query%", Uri.encode(query));

            url = url + "&view_type=json&mobile_app=yes";

            Bundle arg = new Bundle();

            arg.putString("url", url);

            productListFragment = new Fragment_ProductList();
            productListFragment.setArguments(arg);

            // Uses the same encoded keyword for the narrow-by endpoint and is set on the fragment
            // before the transaction commits.
            String filterUrl = String.format("%s%s&sort=score&issearch=1&", "http://www.shop.example/code/index.php/listing/top_narrowby_data?keyword=", Uri.encode(query));

            productListFragment.setFilterUrl(filterUrl);

            getSupportFragmentManager().beginTransaction().replace(R.id.search_result, productListFragment).commit();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the fragment created by the most recent search.
        productListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
}
