/*
 * Adapts two functions into a Parcelable.Creator. createFromParcel passes the parcel to parser,
 * and newArray passes the requested size to arrayFactory, which should return an array of exactly
 * that length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Implements {@link Parcelable.Creator} with functions, so creators can be written as lambdas */
public final class FunctionalParcelCreator<T> implements Parcelable.Creator<T> {

    public final BitmapTransformation<Parcel, T> parser;
    public final BitmapTransformation<Integer, T[]> arrayFactory;

    public FunctionalParcelCreator(BitmapTransformation<Parcel, T> parser, BitmapTransformation<Integer, T[]> arrayFactory) {
        this.parser = parser;
        this.arrayFactory = arrayFactory;
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        return parser.apply(parcel);
    }

    @Override
    public T[] newArray(int size) {
        return arrayFactory.apply(size);
    }
}
