package com.jalrevan.home.photo;

import java.util.Comparator;

/**
 * Orders picked photos by their day, earliest first.
 */
public class SelectedPhotoComparator implements Comparator<SelectedPhoto> {

	@Override
	public int compare(SelectedPhoto a, SelectedPhoto b) {
		// Equal days give 0, so a stable sort such as Collections.sort keeps them in the order
		// they were picked.
		return a.getTime() < b.getTime() ? -1 : a.getTime() == b.getTime() ? 0 : 1;
	}
}
