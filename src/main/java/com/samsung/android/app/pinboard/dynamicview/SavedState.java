/*
 * Carries DynamicView's positions, layout caches and choice state across a save and restore
 * through a Parcel. writeToParcel writes the fields after the superclass state in a fixed order.
 * The private Parcel constructor, reached through CREATOR, reads them back in exactly that order.
 * A field added on one side must be added at the same spot on the other, or every later field is
 * read out of line.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.LongSparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;

/**
 * DynamicView's saved state: first positions, the layout caches and the check states.
 */
class SavedState extends View.BaseSavedState {
	int firstPosition;
	int firstVisiblePosition;
	ArrayList<Integer> sizeCache;
	ArrayList<Integer> extraHeightCache;
	ArrayList<Integer> idCache;
	int choiceMode;
	SparseBooleanArray checkStates;
	LongSparseArray<Integer> checkedIdStates;
	int checkedCount;
	long contextMenuId;

	SavedState(Parcelable superState) {
		super(superState);
	}

	@SuppressWarnings("unchecked")
	private SavedState(Parcel in) {
		super(in);
		firstPosition = in.readInt();
		firstVisiblePosition = in.readInt();
		// A null class loader is enough for lists that hold only boxed Integers, which the parcel
		// stores as plain values.
		sizeCache = in.readArrayList(null);
		extraHeightCache = in.readArrayList(null);
		idCache = in.readArrayList(null);
		choiceMode = in.readInt();
		checkStates = in.readSparseBooleanArray();
		// A count of -1 marks a null checkedIdStates, so the restored state keeps null instead of
		// an empty array.
		int count = in.readInt();
		if (count >= 0) {
			checkedIdStates = new LongSparseArray<>();
			for (int i = 0; i < count; i++) {
				checkedIdStates.put(in.readLong(), in.readInt());
			}
		}
		checkedCount = in.readInt();
		contextMenuId = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(firstPosition);
		out.writeInt(firstVisiblePosition);
		out.writeList(sizeCache);
		out.writeList(extraHeightCache);
		out.writeList(idCache);
		out.writeInt(choiceMode);
		out.writeSparseBooleanArray(checkStates);
		// -1 stands for no map, and the loop below then writes no entries because 0 < -1 is false.
		int count = checkedIdStates != null ? checkedIdStates.size() : -1;
		out.writeInt(count);
		for (int i = 0; i < count; i++) {
			out.writeLong(checkedIdStates.keyAt(i));
			out.writeInt(checkedIdStates.valueAt(i));
		}
		out.writeInt(checkedCount);
		out.writeLong(contextMenuId);
	}

	public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
		@Override
		public SavedState createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		@Override
		public SavedState[] newArray(int size) {
			return new SavedState[size];
		}
	};
}
