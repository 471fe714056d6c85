/*
 * Parcelable creator that rebuilds a SlidingMenu.SavedState from a Parcel and allocates typed
 * arrays of it; both interface methods delegate to public helpers that do the same work.
 */
package com.wellebex.mobile.sliding;

import android.os.Parcel;
import android.os.Parcelable;

 class SavedStateCreator implements Parcelable.Creator<SlidingMenu.SavedState> {

        @Override
        public SlidingMenu.SavedState createFromParcel(Parcel in) {
            return newSavedState(in);
        }

        @Override
        public SlidingMenu.SavedState[] newArray(int size) {
            return newSavedStateArray(size);
        }

        public SlidingMenu.SavedState newSavedState(Parcel in) {
            return new SlidingMenu.SavedState(in);
        }

        public SlidingMenu.SavedState[] newSavedStateArray(int size) {
            return new SlidingMenu.SavedState[size];
        }

    }
