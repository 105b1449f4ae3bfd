/*
 * Finds places for a typed query and adds the chosen one to the saved address list. Keystrokes
 * feed searchSubject, which waits for 400 ms without new input before handing the text to a
 * consumer on the main thread. Lookups go to locally saved search results and, through
 * NetworkClient, to a geocoding request tagged with the query. Replies reach onSuccess, are stored
 * keyed by the accent-stripped query, and, when they answer the latest query, trigger a new local
 * search that shows them. Picking a result saves it unless the same formatted address is already
 * stored.
 */
package com.selsatix.weather.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.utility.DebugLog;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.adapters.LocationSearchAdapter;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.Preference;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.Location.ResultSearch;
import com.selsatix.weather.free.models.search.SearchAddress;
import com.selsatix.weather.free.models.search.SearchAddressEntity;
import com.selsatix.weather.free.network.NetworkClient;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.network.UrlBuilder;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.ItemPositionClickCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchLocationActivity extends BaseActivity implements ItemPositionClickCallback {

    EditText searchInput;
    PublishSubject<String> searchSubject;
    TextView recentSearchLabel;
    private ImageView closeButton;
    View searchContainer;
    View progressBar;
    private ListView resultList;
    private LocationSearchAdapter resultAdapter;
    ArrayList<Address> results = new ArrayList<>();
    private Handler handler;
    /**
     * Compared with each reply's tag in onSuccess; only a reply tagged with this value is shown.
     */
    String lastQuery = "";
    /**
     * The query most recently sent to the server; searchLocally skips a local search for that same
     * text.
     */
    String pendingQuery = "";
    boolean keyboardShown = false;
    Runnable timeoutTask = new SearchTimeoutTask(this);
    /**
     * True from sending a server request until its reply is shown, so a second reply with the same
     * tag is saved but not shown again.
     */
    boolean serverRequestPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means the superclass restores no saved state, so the screen always starts
        // without earlier results.
        super.onCreate(null);
        setContentView(R.layout.activity_search_location);
        initViews();
    }

    private void initViews() {
        searchContainer = findViewById(R.id.container_search);
        progressBar = findViewById(R.id.progressBar);
        closeButton = findViewById(R.id.iv_close);
        recentSearchLabel = findViewById(R.id.tv_recent_address_searched);
        searchInput = findViewById(R.id.et_search_location);
        resultList = findViewById(R.id.lv_search_location);
        recentSearchLabel.setVisibility(View.GONE);

        setupSearchDebounce();
        setupLayoutListener();

        closeButton.setOnClickListener(new SearchClearClickListener(this));
        recentSearchLabel.setOnClickListener(new SearchSubmitClickListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    private void setupSearchDebounce() {
        searchSubject = PublishSubject.create();
        // Each new text restarts the 400 ms wait, so typing "paris" quickly yields one lookup for
        // "paris" rather than five; observeOn runs the consumer on the main thread, where it may
        // touch views.
        searchSubject.debounce(400L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchSuggestionConsumer(this));
    }

    private void setupLayoutListener() {
        searchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new SearchLayoutListener(this));
    }

    /**
     * Builds a new adapter over results each time, so results must already hold the rows to show.
     */
    public void showResults() {
        resultAdapter = new LocationSearchAdapter(this, results, this);
        resultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
        resultList.setVisibility(View.VISIBLE);
    }

    /**
     * Skipped when query equals pendingQuery, the text already sent to the server.
     */
    final void searchLocally(String query) {
        if (pendingQuery.equals(query)) {
            return;
        }
        DebugLog.loge("searchLocal");
        ApplicationModules.getInstance().searchLocal(this, query, new SearchLocalResultListener(this, query));
    }

    /**
     * With no connection only a toast is shown and no state changes. Otherwise the query becomes
     * both the request tag and pendingQuery, the progress bar shows and the timeout restarts.
     */
    final void searchOnServer(String query) {
        if (AppUtils.isNetworkConnected(this)) {
            pendingQuery = query;
            progressBar.setVisibility(View.VISIBLE);
            serverRequestPending = true;
            DebugLog.loge("searchOnServer");
            NetworkClient networkClient = new NetworkClient();
            networkClient.sendWeatherRequestWithTag(UrlBuilder.buildGeocodeUrl(query), "SEARCH_ADDRESS",
                    true, this, RequestType.LOCATION_REQUEST, query);
            resetTimeout();
        } else {
            Toast.makeText(getContext(), getString(R.string.network_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Handler is created on first use on the calling thread. Removing the earlier post first
     * keeps at most one timeout pending, so the 10000 ms count restarts from the latest request.
     */
    public void resetTimeout() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 10000L);
    }

    /**
     * Nothing is saved for a null or empty query or for a reply without a results list.
     */
    private void saveSearchResults(String query, ResultSearch resultSearch) {
        if (query != null && !query.isEmpty() && resultSearch != null && resultSearch.getResults() != null) {
            SearchAddress searchAddress = new SearchAddress();
            searchAddress.key = AppUtils.removeAccents(query);
            List<SearchAddressEntity> addressEntities = new ArrayList<>();
            for (int i = 0; i < resultSearch.getResults().size(); i++) {
                // Each result is converted in its own try, so an entry with missing geometry is
                // skipped instead of losing the whole batch.
                try {
                    Address infoAddress = resultSearch.getResults().get(i);
                    SearchAddressEntity addressEntity = new SearchAddressEntity();
                    addressEntity.address_name = infoAddress.getFormatted_address();
                    addressEntity.country_name = "";
                    addressEntity.latitude = infoAddress.getGeometry().getLocation().getLat();
                    addressEntity.longitude = infoAddress.getGeometry().getLocation().getLng();
                    addressEntities.add(addressEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            searchAddress.results = addressEntities;
            ApplicationModules.getInstance().saveAddressSearched(this, searchAddress);
        }
    }

    @Override
    public synchronized void finishOnce() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Every location reply is cached, outdated ones too. Example: "par" then "paris" typed; the
     * reply tagged "par" is saved but not shown, and only the "paris" reply, with
     * serverRequestPending still true, reruns the local search to display it.
     */
    @Override
    public void onSuccess(RequestType requestType, String responseData, String msgTag) {
        super.onSuccess(requestType, responseData, msgTag);
        DebugLog.logd("searchText: " + msgTag);
        if (requestType.equals(RequestType.LOCATION_REQUEST)) {
            ResultSearch resultSearch = parseSearchResponse(responseData);
            if (resultSearch == null) {
                return;
            }
            saveSearchResults(msgTag, resultSearch);
            if (msgTag.equals(lastQuery)) {
                if (!serverRequestPending) {
                    return;
                }
                serverRequestPending = false;
                ApplicationModules.getInstance().searchLocal(this, lastQuery, new SearchServerResultListener(this));
            }
        }
    }

    /**
     * Parses the text into a JsonObject and then into ResultSearch through the type token; any
     * parse error is printed and gives null, which onSuccess ignores.
     */
    private ResultSearch parseSearchResponse(String responseData) {
        ResultSearch resultSearch = null;
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(responseData, JsonObject.class);
            resultSearch = gson.fromJson(jsonObject, new SearchResultTypeToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultSearch;
    }

    /**
     * The pick is compared case-insensitively with every saved formatted address, so a saved
     * "Paris, France" makes "paris, france" a duplicate. A new address is stored and returned with
     * RESULT_OK and KEY_ADD_ADDRESS_SEARCH; a duplicate just closes the screen without setting a
     * result.
     */
    @Override
    public void onItemClick(View view, int position, boolean isLongClick) {
        switch (view.getId()) {
            case R.id.ll_item_search:
                boolean isDuplicate = false;
                if (Preference.getAddressList(this) != null) {
                    for (int i = 0; i < Preference.getAddressList(this).size(); i++) {
                        Address address = Preference.getAddressList(this).get(i);
                        // A saved entry without a formatted address never counts as a match.
                        boolean isValid = address.getFormatted_address() != null;
                        if (results.get(position).getFormatted_address().equalsIgnoreCase(address.getFormatted_address()) & isValid) {
                            isDuplicate = true;
                            break;
                        }
                    }
                }

                if (!isDuplicate) {
                    Preference.addDataBase(this, results.get(position));
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    returnIntent.putExtra("KEY_ADD_ADDRESS_SEARCH", results.get(position));
                }

                finish();
                break;
            default:
                break;
        }
    }

}
