/*
 * Copies a mid value delivered by an Observable into AccountState.mid, ignoring zero and negative
 * values so an earlier valid mid is kept.
 */
package com.mellario.free.account.login;

import java.util.Observable;
import java.util.Observer;

final class MidObserver
        implements Observer
{
    MidObserver(LoginManager owner) {}

    @Override
    public final void update(Observable observable, Object data)
    {
        // data must be a non-null Integer, or the cast or unboxing throws.
        int mid = ((Integer)data).intValue();
        if (mid > 0) {
            AccountState.mid = mid;
        }
    }
}
