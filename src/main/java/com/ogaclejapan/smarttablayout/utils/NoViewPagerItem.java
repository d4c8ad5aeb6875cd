/*
 * A PagerItem made with null and 0.0F by its protected constructor, whose initiate can never hand
 * back a view.
 */
package com.ogaclejapan.smarttablayout.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NoViewPagerItem extends PagerItem {

  protected NoViewPagerItem() {
    super(null, 0.0F);
  }

  public View initiate(LayoutInflater inflater, ViewGroup container){
    // Always throws NullPointerException. This method never returns a view.
    throw null;
  }
}
