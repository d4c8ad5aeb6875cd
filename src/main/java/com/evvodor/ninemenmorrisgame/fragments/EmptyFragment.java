/*
 * Fragment that displays nothing: onCreateView returns a bare View with no layout or listeners,
 * and newInstance attaches an empty argument bundle, like the other fragments here.
 */
package com.evvodor.ninemenmorrisgame.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {


    public EmptyFragment() {
    }


    public static EmptyFragment newInstance() {
        Bundle args = new Bundle();

        EmptyFragment fragment = new EmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = new View(getContext());

        return view;
    }

}
