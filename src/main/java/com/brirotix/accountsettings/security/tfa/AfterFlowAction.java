/*
 * Parcelable wrapper around a single int action code, so the code can travel between Android
 * components. Equality and hashCode depend only on that int, and the four factory methods produce
 * codes 1 to 4. Its parcel form is just that int: writeToParcel writes it and the Parcel
 * constructor, called through CREATOR, reads it back.
 */
package com.brirotix.accountsettings.security.tfa;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import unnamed.FunctionalParcelCreator;
import unnamed.NullSafe;

/***
 * Defines different actions available after the a TFA flow.
 */
public final class AfterFlowAction implements Parcelable
{
	public static final Creator<AfterFlowAction> CREATOR =
		new FunctionalParcelCreator<>(
			parcel -> new AfterFlowAction(parcel),
			size -> new AfterFlowAction[size]);

	/**
	 * Any int is accepted here, not only the codes the factories produce.
	 */
	public int value;

	public AfterFlowAction(int value)
	{
		this.value = value;
	}

	public static AfterFlowAction fromOne()
	{
		return new AfterFlowAction(1);
	}
	public static AfterFlowAction fromTwo()
	{
		return new AfterFlowAction(2);
	}
	public static AfterFlowAction fromThree()
	{
		return new AfterFlowAction(3);
	}
	public static AfterFlowAction fromFour()
	{
		return new AfterFlowAction(4);
	}

	@Override
	public boolean equals(Object o)
	{
		// instanceof is false for null, so equals(null) returns false without a null check.
		if (!(o instanceof AfterFlowAction))
			return false;

		AfterFlowAction other = (AfterFlowAction) o;
		return this.value == other.value;
	}

	@Override
	public int hashCode()
	{
		return  NullSafe.hashAll(this.value);
	}

	@Override
	public String toString()
	{
		return String.format(Locale.US, "value %d", this.value);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This must mirror the single readInt in the Parcel constructor. Any added field has to be
		// written and read in the same order.
		dest.writeInt(this.value);
	}

	public AfterFlowAction(Parcel source)
	{
		this.value = source.readInt();
	}
}
