/*
 * Callback through which an ItemView reports a click on itself.
 */
package com.pelnonor.commons;

public interface ItemsContainer { 
	
    public void itemClicked(ItemView itemView);
    
}
