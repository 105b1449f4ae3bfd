/*
 * Supplies one HomeFragment page per address for a pager that wraps around. With more than one
 * address, two clone pages are added: page 0 shows the last address and the final page shows the
 * first, so n addresses give n + 2 pages. Created pages are cached in fragments by pager position.
 */
package com.selsatix.weather.free.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.selsatix.weather.free.fragments.HomeFragment;
import com.selsatix.weather.free.models.Location.Address;

import java.util.ArrayList;

public class AddressPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Address> addresses = new ArrayList<>();
    SparseArray<Fragment> fragments = new SparseArray<>();
    private boolean unlockMode = true;

    public AddressPagerAdapter(FragmentManager fragmentManager, ArrayList<Address> addresses) {
        super(fragmentManager);
        this.addresses = addresses;
        if (this.addresses == null) {
            this.addresses = new ArrayList<>();
        }
        resetFragments();
    }

    // Initialize fragment pool based on current address count
    private void resetFragments() {
        fragments.clear();
        int total = addresses.size();
        // Slots are sized like getCount: 3 addresses give keys 0 to 4, each null so getItem builds
        // the page on first request.
        if (total > 1) {
            total += 2;
        }
        for (int i = 0; i < total; i++) {
            fragments.put(i, null);
        }
    }

    @Override
    public Fragment getItem(int index) {
        int addressIndex = getAddressIndex(index);

        if (fragments.get(index) == null) {
            Address address = addresses.get(addressIndex);
            // Page 1, the first real address when clones exist, gets loadData false; every other
            // page, both clones included, gets true.
            boolean loadData = index != 1;
            fragments.put(index, HomeFragment.newInstance(address, loadData));
        }
        return fragments.get(index);
    }

    // Calculate which address index corresponds to the given pager position
    public int getAddressIndex(int position) {
        // Example with 3 addresses: 0 maps to 2, 4 maps to 0, and 1 to 3 map to 0 to 2. With one
        // address only position 0 exists and maps to 0.
        int count = addresses.size();
        int index;

        if (position == 0) {
            // Left clone of last element
            index = count - 1;
        } else if (position == count - 1 + 2) {
            // Right clone of first element
            index = 0;
        } else {
            // Direct mapping
            index = position - 1;
        }

        return index;
    }

    @Override
    public int getCount() {
        int total = addresses.size();
        if (total > 1) {
            total += 2; // Virtual padding for infinite scroll
        }
        return total;
    }

    public void refreshFragment(int position) {
        // Resolve address index; only non-clone positions are refreshed. A single address has no
        // clones: its only page, position 0, is refreshed.
        boolean usePoint = addresses.size() == 1;
        int addressIndex;
        int count = addresses.size();

        if (position == 0) {
            addressIndex = count - 1;
        } else if (position == count - 1 + 2) {
            addressIndex = 0;
        } else {
            addressIndex = position - 1;
            usePoint = true;
        }

        if (fragments.get(position) != null && usePoint) {
            HomeFragment fragment = (HomeFragment) fragments.get(position);
            // The second argument is true only for the first address.
            fragment.setAddress(addresses.get(addressIndex), addressIndex == 0);
            fragment.updateAdLayout();
        }
    }

    /**
     * Counts real addresses only, without the two clone pages getCount adds.
     */
    public int getAddressCount() {
        if (addresses == null) {
            return 0;
        }
        return addresses.size();
    }

}
