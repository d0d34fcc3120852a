/*
 * Shows one static layout, inflated without attaching it to the container, because the fragment
 * returns the view for its host to attach.
 */
package com.norvidor.ble.fastcon.light.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvidor.ble.fastcon.light.R;

/**
 * The music tab of MainActivity: an empty page.
 */
public class MusicFragment extends Fragment {

    /**
     * Both parameters are ignored; every call returns a new fragment with no arguments.
     */
    public static MusicFragment newInstance(String param1, String param2) {
        return new MusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }
}
