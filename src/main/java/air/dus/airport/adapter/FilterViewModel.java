/*
 * Carries one row's name, value and view type, and can travel in a Parcel by writing and reading
 * these three fields in the same order.
 */
package air.dus.airport.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the filter dialog: view type 0 is a letter header, any other type a selectable item
 * whose value is the filter's id.
 */
public class FilterViewModel implements Parcelable {

	private String name;
	private final long value;
	private final int viewType;

	public FilterViewModel(String name, long value, int viewType) {
		this.name = name;
		this.value = value;
		this.viewType = viewType;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: string, long, int. Changing one side
	 * alone would mix up the fields.
	 */
	private FilterViewModel(Parcel in) {
		name = in.readString();
		value = in.readLong();
		viewType = in.readInt();
	}

	public String getName() {
		return name;
	}

	/**
	 * The name is the only field that can change after construction. The value and view type stay
	 * fixed.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public long getValue() {
		return value;
	}

	public int getViewType() {
		return viewType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeLong(value);
		dest.writeInt(viewType);
	}

	/**
	 * Android calls this Creator to rebuild rows, or arrays of rows, from a Parcel, for example
	 * from a Bundle.
	 */
	public static final Creator<FilterViewModel> CREATOR = new Creator<FilterViewModel>() {
		@Override
		public FilterViewModel createFromParcel(Parcel in) {
			return new FilterViewModel(in);
		}

		@Override
		public FilterViewModel[] newArray(int size) {
			return new FilterViewModel[size];
		}
	};
}
