/*
 * Stand-in for the ConvenientBanner library's click listener (not served): see ConvenientBanner.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
