/*
 * Lists the user's saved addresses and lets them open one, delete one or several, add more through
 * another screen, and toggle use of the current location. Addresses are read from Preference
 * storage and handed to a MyLocationAdapter, which calls back here through onItemClick and
 * onChanged. A deletion or a successful add sets addressListChanged, refreshes widgets and, if
 * enabled, starts the notification service; the flag goes back as an extra when the screen closes.
 * Leaving is refused while no address is saved and current location is off.
 */
package com.selsatix.weather.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.adapters.ChangeListener;
import com.selsatix.weather.free.adapters.MyLocationAdapter;
import com.selsatix.weather.free.database.Preference;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.service.NotificationService;
import com.selsatix.weather.free.util.AdHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.ItemPositionClickCallback;
import com.selsatix.weather.free.weather.WeatherConstants;

import java.util.ArrayList;
import java.util.List;

public class MyLocationActivity extends BaseActivity implements ChangeListener, ItemPositionClickCallback {

    /**
     * Passed to the adapter by reference, so rows the adapter removes in deleteAt also disappear
     * from this list without a reload.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private Address currentAddress;
    /**
     * Every adapter built here is given this value, so rebuilding an adapter keeps the current
     * mode.
     */
    boolean editMode = false;
    MyLocationAdapter adapter;
    Toolbar toolbar;
    ImageView editButton;
    ImageView deleteButton;
    private RecyclerView recyclerView;
    private LinearLayout bannerLayout;
    private LinearLayout addLocationLayout;
    private ToggleButton currentLocationToggle;
    boolean currentLocationChecked = false;
    /**
     * Set by any add or delete; on the way out it becomes the KEY_ADDRESS_LIST_BE_CHANGED extra.
     */
    boolean addressListChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_location);
        initViews();
        setupBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupBanner() {
        AdHelper.showBannerAd(bannerLayout, WeatherConstants.BANNER_AD_ID);
    }

    private void initViews() {
        // A null stored list and an empty one both become a fresh empty list, so later code can
        // call size() without a null check.
        if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
            addresses = Preference.getAddressList(this);
        } else {
            addresses = new ArrayList<>();
        }

        if (addresses.size() > 0) {
            currentAddress = addresses.get(0);
        }

        toolbar = findViewById(R.id.toolbar_edit);
        bannerLayout = findViewById(R.id.ll_banner_edit);
        addLocationLayout = findViewById(R.id.ll_add_location);
        currentLocationToggle = findViewById(R.id.tg_current_location);
        editButton = findViewById(R.id.iv_edit_location);
        deleteButton = findViewById(R.id.iv_delete_location);
        recyclerView = findViewById(R.id.rv_my_location);

        // editMode is still false here, so rows start with their delete icons shown.
        adapter = new MyLocationAdapter(this, addresses, editMode, this, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        deleteButton.setVisibility(View.GONE);

        toolbar.setNavigationIcon(R.drawable.ic_back);

        // The toggle is set from the saved KEY_CURRENT_LOCATION flag before its listener is
        // attached, so restoring the state does not fire the listener.
        currentLocationChecked = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", getContext());
        currentLocationToggle.setChecked(currentLocationChecked);
        currentLocationToggle.setOnCheckedChangeListener(new CurrentLocationToggleListener(this));

        toolbar.setNavigationOnClickListener(new MyLocationBackListener(this));
        editButton.setOnClickListener(new MyLocationEditListener(this));
        deleteButton.setOnClickListener(new MyLocationDeleteListener(this));
        addLocationLayout.setOnClickListener(new OpenSearchClickListener(this));

        // The edit button is shown only when storage holds at least one address.
        if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    @Override
    public synchronized void finishOnce() {
        closeAndReturn();
    }

    /**
     * Checks storage, not the in-memory list, so deletions already written count. Example: last
     * address deleted and current location off gives a toast and the screen stays open; with one
     * saved address or current location on, it sets RESULT_OK and finishes.
     */
    final void closeAndReturn() {
        final boolean currentLocationOn = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", getContext());
        if ((Preference.getAddressList(getContext()) == null || Preference.getAddressList(getContext()).size() == 0) && !currentLocationOn) {
            Toast.makeText(getContext(), getString(R.string.txt_detele_back), Toast.LENGTH_LONG).show();
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            if (addressListChanged) {
                returnIntent.putExtra("KEY_ADDRESS_LIST_BE_CHANGED", "KEY_ADDRESS_LIST_BE_CHANGED");
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 115 reloads the list; any other result leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 115) {
            addressListChanged = true;
            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
                addresses = Preference.getAddressList(this);
            } else {
                addresses = new ArrayList<>();
            }

            // Try to keep previously selected addresses during refresh
            List<String> selected = new ArrayList<>();
            if (adapter != null) {
                selected = adapter.getSelectedAddresses();
            }

            // The adapter is rebuilt over the reloaded list and given the old selection, so rows
            // selected in edit mode stay highlighted if their formatted address is still there.
            adapter = new MyLocationAdapter(this, addresses, editMode, this, this);

            adapter.setSelectedAddresses(selected);

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
                // Matches enterEditMode: in edit mode only delete is shown, otherwise only edit.
                if (editMode) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
            } else {
                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }

            AppUtils.updateWidgets(getContext());

            startNotificationIfEnabled();
        }
    }

    /**
     * Starts NotificationService only when the KEY_NOTIFICATION_SECOND preference is on; otherwise
     * it does nothing.
     */
    final void startNotificationIfEnabled() {
        if (PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", this)) {
            Intent intent = new Intent(this, NotificationService.class);
            startService(intent);
        }

    }

    /**
     * Does nothing if already in edit mode. Switching on clears any selection, because setEditMode
     * empties it before redrawing.
     */
    final void enterEditMode() {
        if (!editMode) {
            editMode = true;
            deleteButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            UtilsLib.showToast(this, getString(R.string.lbl_select_addresses_to_delete));

            if (adapter == null) {
                adapter = new MyLocationAdapter(this, addresses, editMode, this, this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setEditMode(editMode);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only taps on a row layout are handled: the tapped address's formatted text goes back as
     * KEY_FORMATTED_ADDRESS, together with the change flag, and the screen closes.
     */
    @Override
    public void onItemClick(View view, int position, boolean isLongClick) {
        switch (view.getId()) {
            case R.id.ll_my_location: {
                Intent returnIntent = new Intent();
                if (addressListChanged) {
                    returnIntent.putExtra("KEY_ADDRESS_LIST_BE_CHANGED", "KEY_ADDRESS_LIST_BE_CHANGED");
                }
                returnIntent.putExtra("KEY_FORMATTED_ADDRESS", addresses.get(position).getFormatted_address());
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Called by the adapter after a delete. In edit mode the deletion was written to storage by
     * formatted address only, so the list is reloaded and the adapter rebuilt; in normal mode
     * deleteAt already removed the row from the shared list, so no reload is needed.
     */
    @Override
    public void onChanged() {

        if (editMode) {
            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
                addresses = Preference.getAddressList(this);
            } else {
                addresses = new ArrayList<>();
            }
            adapter = new MyLocationAdapter(this, addresses, editMode, this, this);
            recyclerView.setAdapter(adapter);
        }

        addressListChanged = true;

        // Adjust toolbar buttons based on whether list is empty
        if (addresses.size() == 0) {
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }

        AppUtils.updateWidgets(getContext());

        startNotificationIfEnabled();
    }

}
