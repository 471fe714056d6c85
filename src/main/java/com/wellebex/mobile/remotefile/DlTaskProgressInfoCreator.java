/*
 * Parcelable creator that rebuilds DlTaskProgressInfo objects from a Parcel and allocates arrays
 * of them; the two untyped interface methods delegate to the typed public ones.
 */
package com.wellebex.mobile.remotefile;

import android.os.Parcel;
import android.os.Parcelable;

class DlTaskProgressInfoCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel( Parcel _aIn )
    {
        return createInfo( _aIn );
    }

    @Override
    public Object[] newArray( int _aSize )
    {
        return createArray( _aSize );
    }

    public DlTaskProgressInfo createInfo( Parcel _aIn )
    {
        return new DlTaskProgressInfo( _aIn );
    }

    public DlTaskProgressInfo[] createArray( int _aSize )
    {
        return new DlTaskProgressInfo[ _aSize ];
    }
}
