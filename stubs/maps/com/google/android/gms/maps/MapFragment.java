// Stand-in for Google Maps' MapFragment (no registry here serves play-services-maps): an empty
// view that draws no map, holding one GoogleMap stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    /**
     * Always the same instance here, while the real getMap can give null.
     */
    public final GoogleMap getMap() {
        return map;
    }
}
