package com.fennolor.art.studio.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel over a screen, in the container that DialogHelper gave it, showing the view it was given.
 */
public class DrawerPanel extends Fragment {
    private View content;

    public DrawerPanel setContent(View content) {
        this.content = content;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return content;
    }

    public boolean isOpen() {
        return isVisible();
    }

    public void close() {
        getFragmentManager().beginTransaction().remove(this).commitNow();
    }
}
