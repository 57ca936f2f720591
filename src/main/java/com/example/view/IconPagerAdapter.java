package com.example.view;

/**
 * Lets an indicator ask a pager adapter for one drawable resource per page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    /**
     * Get size of the collection.
     */
    int getCount();
    
}
