package com.meldalin.main;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Maintains a single Instance for the Tag manager Containerholder  
 *
 */
public class ContainerHolderSingletone 
{
	/**
	 * Null until setContainerHolder is called. Each later call replaces the holder for every
	 * reader.
	 */
	private static ContainerHolder containerHolder;

	/**
	 * Utility class; don't instantiate.
	 */
	private ContainerHolderSingletone() {}

	public static ContainerHolder getContainerHolder() {
		return containerHolder;
	}

	public static void setContainerHolder(ContainerHolder c) {
		containerHolder = c;
	}
}
