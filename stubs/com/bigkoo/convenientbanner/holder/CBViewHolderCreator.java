/*
 * Stand-in for the ConvenientBanner library's holder factory (not served): see ConvenientBanner.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
